/*
 * Drives one running slot-machine MIDlet through its menu, settings, help, spin and exit flows,
 * acting on its view, screens and forms much as key presses and commands would. The helpers poll
 * shared state with waitFor instead of sleeping for a fixed time, because the MIDlet's loop runs
 * on threads of its own. Reels are made predictable by swapping in a scripted Random, and private
 * fields are read or set through reflection. Because every test reuses the same main and view,
 * each one relies on the previous test leaving the menu showing.
 */
import java.lang.reflect.Field;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.*;

/**
 * Starts the MIDlet once in MicroEmulator's headless launcher and drives it as the device does.
 * The tests share that MIDlet and run in name order; each one ends back at the menu.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest{
	static Main main;
	static GameView view;
	
	interface Condition{
		boolean holds() throws Exception;
	}
	
	/**
	 * Polls every 10 ms and fails with "timed out" once 10 seconds pass. Conditions may throw so
	 * that lambdas can use reflection directly.
	 */
	static void waitFor(Condition c) throws Exception{
		long end = System.currentTimeMillis()+10000;
		while(!c.holds()){
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}
	
	static Displayable current(){
		return Display.getDisplay(main).getCurrent();
	}
	
	/** Fails unless the game loop ticks: it runs a counting screen for a moment, then puts back. */
	static void assertLoopRuns() throws Exception{
		final int[] ticks = new int[1];
		Screen back = view.screen;
		// Keeps the old screen's commands so that only update calls differ while the probe is
		// installed.
		view.screen = new Screen(main, back.firstCommand, back.secondCommand){
			public void draw(Graphics g){
			}
			public void onSelect(){
			}
			public void onBack(){
			}
			public void update(){
				ticks[0]++;
			}
		};
		// More than three ticks shows the loop is really running, not one stray update.
		waitFor(() -> ticks[0] > 3);
		view.screen = back;
	}
	
	static int selected() throws Exception{
		Field f = MenuScreen.class.getDeclaredField("selected");
		f.setAccessible(true);
		// getByte only succeeds on a byte field, so this also checks the field's type.
		return f.getByte(main.menuScreen);
	}
	
	/** Moves the pointer down to the item, then presses Select. */
	static void choose(int item) throws Exception{
		while(selected() != item) press(Canvas.DOWN);
		// Sends Select straight to the view's listener, as a soft key would.
		view.commandAction(Main.selectCommand, view);
	}
	
	static void press(int gameAction){
		// Converts the game action to this device's key code so keyPressed sees a real key.
		view.keyPressed(view.getKeyCode(gameAction));
	}
	
	/** Reels land on these values, left to right. */
	static void nextReels(final int... values){
		// Only the no-argument nextInt is scripted, and it throws once more values are drawn than
		// were given.
		SpinScreen.random = new Random(){
			int i;
			public int nextInt(){
				return values[i++];
			}
		};
	}
	
	/** Spins and waits until the last reel has stopped. */
	static void spin(int... values) throws Exception{
		nextReels(values);
		view.commandAction(Main.spinCommand, view);
		// The view locks as soon as a spin starts.
		assertEquals(GameView.LOCKED, view.locked);
		// A negative spinTicks means the last reel has stopped.
		waitFor(() -> main.spinScreen.spinTicks < 0);
	}
	
	@BeforeClass
	public static void start() throws Exception{
		// The launcher gets its own thread so this one can keep polling. It uses an in-memory
		// record store, and the system class loader lets the test cast to Main and share its
		// static fields.
		new Thread(() -> Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", "Main"})).start();
		waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof Main);
		main = (Main)MIDletBridge.getCurrentMIDlet();
		// Waiting for the menu ensures the view is built before tests use it.
		waitFor(() -> main.view.screen != null && main.view.screen == main.menuScreen);
		view = main.view;
	}
	
	@Test
	public void test1Start() throws Exception{
		waitFor(() -> current() == view);
		assertSame(main.menuScreen, view.screen);
		assertEquals(GameView.IN_MENU, view.state);
		assertSame(Main.selectCommand, view.screen.firstCommand);
		assertSame(Main.exitCommand, view.screen.secondCommand);
	}
	
	@Test
	public void test2MenuUpDown() throws Exception{
		assertEquals(0, selected());
		press(Canvas.UP);
		// Up from the first item wraps to the last, so the menu has three items.
		assertEquals(2, selected());
		press(Canvas.DOWN);
		assertEquals(0, selected());
		press(Canvas.DOWN);
		assertEquals(1, selected());
	}
	
	@Test
	public void test3Settings() throws Exception{
		choose(1);
		waitFor(() -> current() == main.settingsForm);
		ChoiceGroup sound = (ChoiceGroup)main.settingsForm.get(0);
		assertEquals(1, main.soundSetting);
		sound.setSelectedIndex(0, true);
		// Called by hand because MIDP does not notify the listener when the application changes a
		// choice itself.
		main.itemStateChanged(sound);
		assertEquals(0, main.soundSetting);
		// The platform pauses and resumes the MIDlet while the form shows.
		MIDletAccess access = MIDletBridge.getMIDletAccess(main);
		access.pauseApp();
		access.startApp();
		// The form must still show after resuming; the view must not take over.
		assertSame(main.settingsForm, current());
		main.commandAction(Main.backCommand, main.settingsForm);
		waitFor(() -> current() == view);
		assertFalse(view.paused);
		assertLoopRuns();
	}
	
	@Test
	public void test4Help() throws Exception{
		choose(2);
		waitFor(() -> current() == main.helpForm);
		main.commandAction(Main.backCommand, main.helpForm);
		waitFor(() -> current() == view);
		assertSame(main.menuScreen, view.screen);
	}
	
	@Test
	public void test5PlayAndBack() throws Exception{
		choose(0);
		assertSame(main.spinScreen, view.screen);
		nextReels(1, 2, 3);
		view.commandAction(Main.spinCommand, view);
		// Back is ignored while the reels turn.
		view.commandAction(Main.backCommand, view);
		assertSame(main.spinScreen, view.screen);
		waitFor(() -> main.spinScreen.spinTicks < 0);
		view.commandAction(Main.backCommand, view);
		assertSame(main.menuScreen, view.screen);
	}
	
	@Test
	public void test6LosingSpin() throws Exception{
		choose(0);
		spin(1, 2, 3);
		assertEquals(GameView.UNLOCKED, view.locked);
		// Gives a win animation time to start if checkWin had wrongly found a win.
		Thread.sleep(100);
		assertEquals(-1, main.spinScreen.winTicks);
		view.commandAction(Main.backCommand, view);
		assertSame(main.menuScreen, view.screen);
	}
	
	@Test
	public void test7WinningSpin() throws Exception{
		choose(0);
		spin(0, 3, 3);
		assertTrue(main.spinScreen.winTicks >= 0);
		// The view stays locked through the win animation and unlocks only when the congrats form
		// appears.
		assertEquals(GameView.LOCKED, view.locked);
		waitFor(() -> current() == main.congratsForm);
		assertEquals(GameView.UNLOCKED, view.locked);
		main.commandAction(Main.playCommand, main.congratsForm);
		waitFor(() -> current() == view);
		assertSame(main.spinScreen, view.screen);
		assertLoopRuns();
		view.commandAction(Main.backCommand, view);
		assertSame(main.menuScreen, view.screen);
	}
	
	/** checkWin on a screen of its own, with the reels set. */
	static boolean wins(int... values) throws Exception{
		SpinScreen s = new SpinScreen(main, Main.spinCommand, Main.backCommand);
		Field f = SpinScreen.class.getDeclaredField("reels");
		f.setAccessible(true);
		byte[] reels = (byte[])f.get(s);
		for(int i = 0; i < 3; i++) reels[i] = (byte)values[i];
		s.checkWin();
		// checkWin can lock the shared view, so it is unlocked here for the tests that follow.
		view.locked = GameView.UNLOCKED;
		return s.winTicks >= 0;
	}
	
	@Test
	public void test8WinRule() throws Exception{
		assertTrue(wins(3, 3, 3));
		assertTrue(wins(4, 0, 4));
		assertTrue(wins(0, 0, 2));
		assertTrue(wins(0, 0, 0));
		assertFalse(wins(1, 2, 1));
		assertFalse(wins(0, 5, 0));
	}
	
	@Test
	public void test9Exit() throws Exception{
		// Runs last by name order, since exiting ends the shared MIDlet.
		assertSame(main.menuScreen, view.screen);
		view.commandAction(Main.exitCommand, view);
		waitFor(() -> MIDletBridge.getCurrentMIDlet() != main);
	}
}
