/*
 * Draws the game and drives it: a background loop repaints, sleeps about 10 ms and calls update on
 * the current Screen, and paint shows the splash image or that screen. Keys and commands reach the
 * screen only while locked is UNLOCKED. While paused is true, the loop blocks in sleepFor until
 * another thread clears the flag and notifies this view.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameView extends Canvas implements CommandListener, Runnable{
	public static final int
		IN_MENU       = 0,
		IN_SPLASH     = 1;
	
	public static final int
		LOCKED = 1,
		UNLOCKED = 0;

	private Thread thread;
	
	/**
	 * Cleared by Main.commandAction, which then notifies this object to wake the loop waiting in
	 * sleepFor.
	 */
	boolean paused = false;
	Main midlet;
	
	private Image buffer = null; // off-screen buffer, used only when the canvas isn't double buffered
	static int screenHeight, screenWidth;
	
	byte state, locked;
	
	Screen screen;
	
	public GameView(Main midlet){
		this.midlet = midlet;
		screenHeight = this.getHeight();
		screenWidth = this.getWidth();
		if(!this.isDoubleBuffered()){
			buffer = Image.createImage(screenWidth, screenHeight);
		}
		setCommandListener(this);
		
		state = IN_SPLASH;
		locked = LOCKED;
		
		startThread();
	}
	
	
	public void paint(Graphics g){
		Graphics origG = g;
		if(buffer != null) g = buffer.getGraphics();
		
		if(state == IN_SPLASH){
			g.drawImage(midlet.splashImage, 0, 0, 0);
		}else{
			if(screen != null) screen.draw(g);
		}
		
		// g differs from origG only when the buffer was used, so the finished frame is then copied
		// to the screen in one draw.
		if(g != origG) origG.drawImage(buffer, 0, 0, 0);
	}
	
	// swap the canvas commands if they differ between the old and the new screen
	public void setScreen(Screen screen){
		swapCommands(screen, this.screen);
		this.screen = screen;
	}
	
	
	/**
	 * Commands are compared by identity, so a command shared by both screens stays in place. Going
	 * from the menu to the spin screen, select becomes spin and exit becomes back. With no old
	 * screen, both commands are added.
	 */
	public void swapCommands(Screen newScreen, Screen oldScreen){
		if(oldScreen != null){
			if(oldScreen.firstCommand != newScreen.firstCommand){
				removeCommand(oldScreen.firstCommand);
				addCommand(newScreen.firstCommand);
			}
			if(oldScreen.secondCommand != newScreen.secondCommand){
				removeCommand(oldScreen.secondCommand);
				addCommand(newScreen.secondCommand);
			}
		}else{
			addCommand(newScreen.firstCommand);
			addCommand(newScreen.secondCommand);
		}
	}
	
	
	public void commandAction(Command c, Displayable s){
		if(locked == LOCKED) return;
		if(c == screen.firstCommand){
			screen.onSelect();
		}else if(c == screen.secondCommand){
			screen.onBack();
		}
	}
	
	
	public void keyPressed(int keyCode){
		if(locked == LOCKED) return;
		switch(getGameAction(keyCode)){
		case Canvas.UP:
			screen.moveUp();
			break;
		case Canvas.DOWN:
			screen.moveDown();
			break;
		}
	}
	
	
	public void startThread(){
		thread = new Thread(this);
		thread.start();
	}
	
	
	public void run(){
		Thread current = Thread.currentThread();
		// The loop ends once thread refers to another Thread, and an exception in one step is only
		// printed, so the loop keeps running.
		while(thread == current){
			try{
				repaint();
				sleepFor(10);
				if(screen != null) screen.update();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	
	public void sleepFor(int millis){
		try{
			Thread.sleep(millis);
			if(paused){
				synchronized(this){
					 while(paused){
						 wait();
					 }
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
