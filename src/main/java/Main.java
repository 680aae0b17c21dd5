/*
 * Starts the MIDlet: the constructor loads the splash image and builds the GameView, whose thread
 * starts at once, and startApp shows the view and runs a loader thread. That thread loads the
 * other images, waits delay ms, and builds the two screens and the settings, help and
 * congratulations forms. It then switches the view to the menu. The forms return to the view
 * through commandAction, which also ends a pause.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet implements Runnable, CommandListener, ItemStateListener{
	/**
	 * These are shared instances: GameView compares commands by identity, so a command used by two
	 * screens or forms must be the same object.
	 */
	static final Command selectCommand = new Command("Select", Command.SCREEN, 1),
		spinCommand = new Command("Spin", Command.SCREEN, 1),
		exitCommand = new Command("Exit", Command.EXIT, 1),
		backCommand = new Command("Back", Command.BACK, 1),
		playCommand = new Command("Play", Command.SCREEN, 1);
	static Image splashImage, menuImage, pointerImage, backgroundImage, symbolsImage, wheelImage, winImage, prizeImage;
	
	/**
	 * Milliseconds the splash stays up after the images have loaded.
	 */
	int delay = 1000;

	
	GameView view;
	
	MenuScreen menuScreen;
	SpinScreen spinScreen;
	Form settingsForm, helpForm, congratsForm;
	
	/**
	 * Index chosen in the sound ChoiceGroup, 0 for off and 1 for on; screens play sounds only when
	 * it is 1.
	 */
	byte soundSetting;
	boolean started;
	
	public Main(){
		try{
			splashImage = Image.createImage("/img/splash.png");
		}catch(Exception e){
			e.printStackTrace();
		}
		view = new GameView(this);
	}

	
	public void startApp(){
		// Also called on resume, when the display still shows its screen or form and the game
		// keeps its state, so the view is set and the loading started only the first time.
		if(started) return;
		started = true;
		Display.getDisplay(this).setCurrent(view);
		new Thread(this).start();
	}

	
	public void pauseApp(){
	}

	
	public void destroyApp(boolean unconditional){
	}

	
	
	public void run(){
		try{
			menuImage = Image.createImage("/img/menu.png");
			pointerImage = Image.createImage("/img/pointer.png");
			backgroundImage = Image.createImage("/img/background.png");
			symbolsImage = Image.createImage("/img/symbols.png");
			wheelImage = Image.createImage("/img/wheel.png");
			winImage = Image.createImage("/img/win.png");
			prizeImage = Image.createImage("/img/prize.png");
		}catch(Exception e){
			e.printStackTrace();
		}
		
		try{
			Thread.sleep(delay);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// Screens and forms are built after the images, since SpinScreen reads the size of
		// symbolsImage and the congratulations form appends prizeImage.
		menuScreen = new MenuScreen(this, selectCommand, exitCommand);
		spinScreen = new SpinScreen(this, spinCommand, backCommand);
		createForms();
		
		// Leaving IN_SPLASH lets paint draw the screen. Unlocking lets keys and commands through,
		// which is safe only once a screen is set.
		view.state = GameView.IN_MENU;
		view.setScreen(menuScreen);
		view.locked = GameView.UNLOCKED;
		
		// The splash is no longer drawn once the state is IN_MENU, so its image can be released.
		splashImage = null;
		System.gc();
	}
	
	
	public void createForms(){
		settingsForm = new Form("Settings");
		soundSetting = 1; // default to "on"
		ChoiceGroup sound = new ChoiceGroup("Sound", Choice.EXCLUSIVE);
  		sound.append("Off", null);
  		sound.append("On", null);
  		sound.setSelectedIndex(1, true);
  		settingsForm.append(sound);
  		settingsForm.setItemStateListener(this);
  		settingsForm.setCommandListener(this);
		settingsForm.addCommand(backCommand);
		
		helpForm = new Form("Help");
		helpForm.append("The woman shape is a wildcard. You win if "+
			"all 3 wheels have the same value. A wildcard represents any value.\n"+
			"Download at downloads.example\n\n"+
			"Sample Studio (c) 2004");
		helpForm.setCommandListener(this);
		helpForm.addCommand(backCommand);
		
		congratsForm = new Form("Congratulations");
		congratsForm.append(prizeImage);
		congratsForm.setCommandListener(this);
		congratsForm.addCommand(playCommand);
		congratsForm.addCommand(exitCommand);
	}

	
	public void commandAction(Command c, Displayable s){
		if(c == backCommand || c == playCommand){
			Display.getDisplay(this).setCurrent(view);
			// The view loop may be waiting in sleepFor; notify needs the monitor of view, hence
			// the synchronized block.
			view.paused = false;
			synchronized(view){
				view.notify();
			}
		}
		if(c == exitCommand){
			destroyApp(true);
			notifyDestroyed();
		}
	}
	
	public void itemStateChanged(Item item){
		// Index 0 is the only item on the form, the sound group.
		ChoiceGroup c = (ChoiceGroup)settingsForm.get(0);
		soundSetting = (byte)c.getSelectedIndex();
	}
}
