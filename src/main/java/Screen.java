/*
 * Base for the screens GameView shows: it holds the two commands GameView places on the canvas and
 * routes to onSelect and onBack, with empty defaults for moves and per-tick updates.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

public abstract class Screen{
	Main main;
	Command firstCommand, secondCommand;
	
	public Screen(Main main, Command firstCommand, Command secondCommand){
		this.main = main;
		this.firstCommand = firstCommand;
		this.secondCommand = secondCommand;
	}
	
	
	public abstract void draw(Graphics g);
	
	
	public abstract void onSelect();
	
	
	public abstract void onBack();
	
	
	public void moveDown(){
	}

	
	public void moveUp(){
	}
	
	
	public void update(){
	}
}
