/*
 * Runs the three-reel slot game: onSelect locks input and marks every reel as spinning, and update
 * stops one reel every 50 ticks from tick 100 with a random symbol. After the third reel stops,
 * checkWin decides the result. A win shows winImage for 125 ticks and then opens the
 * congratulations form with the game paused.
 */
import java.util.Random;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public class SpinScreen extends Screen{
	private final int[] reelX = new int[]{10, 50, 90};
	private final int reelY = 36;
	private int reelWidth;
	
	private static byte spinningValue;
	private byte[] reels;
	private byte symbolCount;
		
	int spinTicks;
	public static Random random = new Random();
	
	int winTicks;
	
	public SpinScreen(Main main, Command firstCommand, Command secondCommand){
		super(main, firstCommand, secondCommand);
		reelWidth = main.symbolsImage.getWidth();
		// For example, a 350-pixel-high strip gives 7 symbols, so spinningValue is 7, an index no
		// symbol uses, which draw shows as the wheel image.
		symbolCount = (byte)(main.symbolsImage.getHeight()/50); // 50 =image height of each symbol
		spinningValue = symbolCount;

		reels = new byte[3];
		for(int i = 0; i < 3; i++){
			reels[i] = 0;
		}
		spinTicks = -1;
		winTicks = -1;
	}

	
	public void draw(Graphics g){
		g.drawImage(main.backgroundImage, 0, 0, 0);
		
		for(int i = 0; i < 3; i++){
			if(reels[i] == spinningValue){
				g.drawImage(main.wheelImage, reelX[i], reelY, 0);
			}else{
				g.setClip(reelX[i], reelY, reelWidth, 50); // 50 = image height of each symbol
				// Shifting the vertical strip up by 50 per index puts that symbol in the clipped
				// cell: index 2 is drawn at reelY-100.
				g.drawImage(main.symbolsImage, reelX[i], reelY-(50*reels[i]), 0); // 50 = image height of each symbol
				g.setClip(0, 0, GameView.screenWidth, GameView.screenHeight); // reset clipping
			}
				}
		
		if(winTicks >= 0){
			g.drawImage(main.winImage, 0, 0, 0);
		}
	}
	
	
	public void onSelect(){
		main.view.locked = GameView.LOCKED;
		spinTicks = 0;
		
		for(int i = 0; i < 3; i++){
			reels[i] = spinningValue;
		}
	}
	
	
	public void onBack(){
		if(spinTicks < 0){
			main.view.setScreen(main.menuScreen);
		}
	}
	
	
	public void update(){
		if(spinTicks >= 0){
			spinTicks++;
			
			for(int i = 0; i < 3; i++){
				// Reel 0 stops at tick 100, reel 1 at 150 and reel 2 at 200.
				if(spinTicks == 100+(i*50)){
					reels[i] = (byte)(Math.abs(random.nextInt())%symbolCount);
					if(main.soundSetting == 1){
						AlertType.ALARM.playSound(Display.getDisplay(main));
					}
					
					if(i == 2){
						checkWin();
					}
					break;
				}
			}
		}else if(winTicks >= 0){
			winTicks++;
			if(winTicks == 125){
				winTicks = -1;
				main.view.locked = GameView.UNLOCKED;
				main.view.paused = true;
				Display.getDisplay(main).setCurrent(main.congratsForm);
			}
		}
	}
	
	
	public void checkWin(){
		spinTicks = -1;
		main.view.locked = GameView.UNLOCKED;
		
		// -1 means only wildcards have been seen so far, and -2 means a loss. For {0,3,3}, symbol
		// becomes 3 and matches; {2,0,4} fails at 4; {0,0,0} stays -1 and wins.
		byte symbol = -1;
		
		for(int i = 0; i < 3; i++){
			if(reels[i] > 4){ // only symbols 0 to 4 can win; 0 is the wildcard
				symbol = -2;
				break;
			}
			
			if(symbol ==-1){
				if(reels[i] == 0){
					continue;
				}else{
					symbol = reels[i];
					continue;
				}
			}
			
			if(reels[i] == 0){
				continue;
			}else{
				if(reels[i] != symbol){
					symbol = -2;
					break;
				}
			}
		}
		
		if(symbol != -2){
			main.view.locked = GameView.LOCKED;
			winTicks = 0;
		}
	}
}
