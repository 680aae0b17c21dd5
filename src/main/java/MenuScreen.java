/*
 * Shows the main menu with a pointer beside the selected one of three entries. The pointer moves
 * with wrap-around and beeps when sound is on. Selecting opens the spin screen, settings or help,
 * and back exits.
 */
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public class MenuScreen extends Screen{
	/**
	 * Pointer position for each entry, indexed by selected.
	 */
	private int[] itemX = new int[]{20, 10, 20};
	private int[] itemY = new int[]{10, 35, 60};
	private byte selected = 0;
	
	public MenuScreen(Main main, Command firstCommand, Command secondCommand){
		super(main, firstCommand, secondCommand);
	}
	
	
	public void draw(Graphics g){
		g.drawImage(main.menuImage, 0, 0, 0);
		g.drawImage(main.pointerImage, itemX[selected], itemY[selected], 0);
	}
	
	
	public void onSelect(){
		switch(selected){
		// Play
		case 0:
			main.view.setScreen(main.spinScreen);
			break;
		// Settings
		case 1:
			// Pausing holds the game loop in sleepFor while the form is shown, until the form's
			// Back command resumes it.
			main.view.paused = true;
			Display.getDisplay(main).setCurrent(main.settingsForm);
			break;
		// Help
		case 2:
			main.view.paused = true;
			Display.getDisplay(main).setCurrent(main.helpForm);
			break;
		}
	}

	
	public void onBack(){
		main.destroyApp(true);
		main.notifyDestroyed();
	}
	
	
	public void moveDown(){
		selected = (byte)((selected+1)%itemX.length);
		if(main.soundSetting == 1){
			AlertType.INFO.playSound(Display.getDisplay(main));
		}
	}

	
	public void moveUp(){
		// Adding length-1 instead of subtracting 1 keeps the value non-negative: 0 becomes (0+2)%3
		// = 2.
		selected = (byte)((selected+(itemX.length-1))%itemX.length);
		if(main.soundSetting == 1){
			AlertType.INFO.playSound(Display.getDisplay(main));
		}
	}
}
