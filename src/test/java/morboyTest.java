/*
 * Exercises a morboy applet the way its host would: it sends mouse and action events, makes paint
 * calls that each count as one animation frame, and then reads the applet's fields and frame
 * buffer. Each test starts from the freshly initialised 440 by 330 applet that setUp builds. It
 * puts the game into a chosen state by writing fields directly, such as the two 10 by 10 boards,
 * whose cells the tests read as 0 empty, 1 ship, 2 miss and 3 hit. It then checks the cells, turn
 * flags and ship counts that result.
 */
import static org.junit.Assert.*;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Before;
import org.junit.Test;

/**
 * Drives a real morboy with the calls its host makes: mouse events, action and paint, one paint a frame.
 */
public class morboyTest {

	morboy m;
	/**
	 * Only a surface to paint into; assertions read the applet's own offscreen_buf instead.
	 */
	Graphics g = new BufferedImage(440,330,BufferedImage.TYPE_INT_RGB).getGraphics();

	@Before
	public void setUp(){
			// Tests also call setUp midway to start over on a fresh applet.
			m = new morboy();
			m.init();
			m.resize(440,330);
	}

	void paint(int frames){
			for(int i=0; i<frames; i++) m.paint(g);
	}
	// the colour of (x,y) in the applet's frame buffer
	int pixel(int x, int y){
			// Masking drops the alpha byte so results compare with plain RGB constants such as
			// 0xc8c8c8.
			return ((BufferedImage)m.offscreen_buf).getRGB(x,y) & 0xffffff;
	}
	void down(int x, int y){
			m.mouseDown(new Event(m,Event.MOUSE_DOWN,null),x,y);
	}
	void move(int x, int y){
			m.mouseMove(new Event(m,Event.MOUSE_MOVE,null),x,y);
	}
	// the middle of cell (i,j) of "Your Pole" (x0 28) or "Computer Pole" (x0 238)
	void click(int x0, int i, int j){
			// Cells are 18 pixels square and rows start at y 38, and the +9 aims at the centre:
			// cell (3,3) of the computer board is clicked at (301,101).
			down(x0+18*i+9,38+18*j+9);
	}
	void pickAndDrop(int px, int py, int i, int j){
			down(px,py);
			// Lets a frame pass between pickup and drop, as a host would.
			paint(1);
			click(28,i,j);
	}
	// Picks up the palette piece at (px,py) and drops it on cell (i,j), which must refuse it.
	void refused(int px, int py, int i, int j){
			pickAndDrop(px,py,i,j);
			// A refused drop leaves the cell empty, and dropship stays true because the piece is
			// still held.
			assertEquals(0,m.userpole[i][j]);
			assertTrue(m.dropship);
	}
	void fill(int[][]pole, int state){
			for(int[] column : pole) Arrays.fill(column,state);
	}
	// Paints frames until a cell of pole changes, for at most 15 s; returns that cell.
	int[] change(int[][]pole){
			// Each column is cloned, so later changes to pole are compared against a snapshot
			// rather than against themselves.
			int[][] before = new int[10][];
			for(int i=0; i<10; i++) before[i] = pole[i].clone();
			// A time limit, not a frame count, bounds the wait, since nothing here fixes how many
			// frames a shot takes.
			long end = System.currentTimeMillis()+15000;
			while(System.currentTimeMillis()<end){
				m.paint(g);
				for(int i=0; i<10; i++)
					for(int j=0; j<10; j++)
						if(pole[i][j]!=before[i][j]) return new int[]{i,j};
			}
			fail("no shot landed in 15 s");
			return null;
	}
	// A sunk ship of two cells across from (x,y): both cells hit, every cell around them a miss.
	void assertSunkAcross(int[][]pole, int x, int y){
			// Checks a 4 by 3 block of columns x-1 to x+2 and rows y-1 to y+1, so x must lie in
			// 1..7 and y in 1..8; from (3,3) it needs 3 at (3,3) and (4,3) and 2 in the other ten
			// cells.
			for(int i=x-1; i<x+3; i++)
				for(int j=y-1; j<y+2; j++)
					assertEquals(j==y && (i==x || i==x+1) ? 3 : 2, pole[i][j]);
	}
	void userTurn(){
			// Skips placement by setting the flags directly, then paints ten frames before any
			// click; clicksThatChooseNoCell shows that a click is ignored while time is 5.
			m.placingships=false;
			m.begingame=true;
			m.usershoot=true;
			paint(10);
	}
	void computerTurn(){
			m.placingships=false;
			m.begingame=true;
			m.compshoot=true;
			m.time=14;
	}

	@Test
	public void startPaintsBoardsAndPaletteUntilStopAndAgainOnRestart() throws Exception {
			// A real, visible Frame lets start's own thread draw on screen; creating it throws
			// HeadlessException where AWT has no display.
			Frame f = new Frame();
			f.setLayout(null);
			f.add(m);
			m.setBounds(0,0,440,330);
			f.setSize(460,360);
			f.setVisible(true);
			try {
				m.start();
				long end = System.currentTimeMillis()+10000;
				int cell = 0, piece = 0;
				// Polls because drawing happens on the applet's thread, waiting until a board cell
				// and a palette piece both show their colours.
				while(System.currentTimeMillis()<end && (cell!=0xc8c8c8 || piece!=0x009600)){
					Thread.sleep(50);
					if(m.offscreen_buf==null) continue;
					cell = pixel(37,47);
					piece = pixel(105,235);
				}
				assertEquals(0xc8c8c8,cell);
				assertEquals(0x009600,piece);
				// Keeps the thread so it can be joined after stop, which proves that stop ends it.
				Thread first = m.anime;
				m.stop();
				first.join(5000);
				assertFalse(first.isAlive());
				// started again, as when the page is shown again: frames are drawn once more
				((BufferedImage)m.offscreen_buf).setRGB(37,47,0);
				m.start();
				end = System.currentTimeMillis()+10000;
				while(System.currentTimeMillis()<end && pixel(37,47)!=0xc8c8c8) Thread.sleep(50);
				assertEquals(0xc8c8c8,pixel(37,47));
				m.stop();
			} finally {
				f.dispose();
			}
	}

	@Test
	public void hoverSelectsPalettePiece(){
			// (105,235) lies on the across four-cell piece and (175,270) on the down one; hovering
			// anywhere else clears both choices.
			move(105,235);
			assertEquals(4,m.chship);
			move(175,270);
			assertEquals(4,m.chshipv);
			move(300,300);
			assertEquals(0,m.chship);
			assertEquals(0,m.chshipv);
	}

	@Test
	public void placingAcrossAndDown(){
			down(105,235);
			assertEquals(4,m.chdship);
			paint(3);
			assertEquals(0,m.ship4);
			click(28,0,0);
			// The across four dropped at (0,0) fills cells (0..3,0), and the drop clears dropship.
			for(int i=0; i<10; i++) assertEquals(i<4 ? 1 : 0, m.userpole[i][0]);
			assertFalse(m.dropship);

			pickAndDrop(190,250,0,2);
			// ship3 starts at 2, as the reset in playAgainClearsEverything shows, so 1 means one
			// three was used; placed down from (0,2), it covers (0,2..4).
			assertEquals(7,m.chdship);
			assertEquals(1,m.ship3);
			for(int j=1; j<10; j++) assertEquals(j>=2 && j<5 ? 1 : 0, m.userpole[0][j]);
			assertTrue(m.placingships);
	}

	@Test
	public void computerPlacesTenShipsApart(){
			// Leaves a single one-cell piece, so dropping it at (9,9) ends placement and hands
			// over to the computer.
			m.ship2=m.ship3=m.ship4=0;
			m.ship1=1;
			pickAndDrop(105,280,9,9);
			assertFalse(m.placingships);
			assertTrue(m.computerplacing);
			paint(1);
			assertFalse(m.computerplacing);
			assertTrue(m.begingame && m.usershoot);

			// Ships that touch even at a corner fall in one group here, so every group must be one
			// straight ship.
			boolean[][] seen = new boolean[10][10];
			List<Integer> lengths = new ArrayList<Integer>();
			// Flood-fills over all eight neighbours; the sorted lengths 1,1,1,1,2,2,2,3,3,4 match
			// the reset counts of four, three, two and one pieces.
			for(int i=0; i<10; i++)
				for(int j=0; j<10; j++)
					if(m.comppole[i][j]==1 && !seen[i][j]){
						List<int[]> cells = new ArrayList<int[]>();
						cells.add(new int[]{i,j});
						seen[i][j]=true;
						for(int k=0; k<cells.size(); k++)
							for(int x=cells.get(k)[0]-1; x<=cells.get(k)[0]+1; x++)
								for(int y=cells.get(k)[1]-1; y<=cells.get(k)[1]+1; y++)
									if(x>=0 && x<10 && y>=0 && y<10 && m.comppole[x][y]==1 && !seen[x][y]){
										seen[x][y]=true;
										cells.add(new int[]{x,y});
									}
						boolean across=true, down=true;
						for(int[] c : cells){
							// A single cell passes as both across and down.
							across &= c[1]==j;
							down &= c[0]==i;
						}
						assertTrue(across || down);
						lengths.add(cells.size());
					}
			Collections.sort(lengths);
			assertEquals(Arrays.asList(1,1,1,1,2,2,2,3,3,4),lengths);
	}

	@Test
	public void yourShotHitSinkAndMiss(){
			// A two-cell ship lying across (3,3) and (4,3).
			m.comppole[3][3]=m.comppole[4][3]=1;
			userTurn();
			click(238,3,3);
			paint(1);
			assertEquals(3,m.comppole[3][3]);
			// A hit keeps the user's turn, and compship stays 10 until the whole ship is sunk.
			assertTrue(m.usershoot);
			assertEquals(10,m.compship);

			paint(10);
			click(238,4,3);
			paint(1);
			// Sinking marks every cell around the ship as a miss.
			assertSunkAcross(m.comppole,3,3);
			assertEquals(9,m.compship);
			assertTrue(m.usershoot);

			paint(10);
			click(238,0,0);
			paint(1);
			assertEquals(2,m.comppole[0][0]);
			assertFalse(m.usershoot);
			assertTrue(m.compshoot);
	}

	@Test
	public void computerShotMissHitAndSink(){
			// Every cell but (0,0) is already a miss, so (0,0) is the only possible shot; the miss
			// passes the turn back to the user.
			fill(m.userpole,2);
			m.userpole[0][0]=0;
			computerTurn();
			assertArrayEquals(new int[]{0,0},change(m.userpole));
			assertEquals(2,m.userpole[0][0]);
			assertTrue(m.usershoot);
			assertFalse(m.compshoot);

			m.usershoot=false;
			computerTurn();
			// The ship is set before any frame, and the board is otherwise all misses, so
			// whichever of its two cells is shot first is a hit, which xcompp and ycompp remember.
			m.userpole[4][4]=m.userpole[5][4]=1;
			int[] hit = change(m.userpole);
			assertEquals(3,m.userpole[hit[0]][hit[1]]);
			assertEquals(hit[0],m.xcompp);
			assertEquals(hit[1],m.ycompp);
			assertTrue(m.compshoot);

			// Open the board but for the hit cell's other neighbours: the next shot must find the
			// ship's other cell.
			int other = hit[0]==4 ? 5 : 4;
			fill(m.userpole,0);
			m.userpole[hit[0]][4]=3;
			m.userpole[other][4]=1;
			// For a hit at 4 with the other cell at 5, 2*4-5 gives 3: the hit cell's three other
			// neighbours become misses, leaving the ship's other cell as its only unshot
			// neighbour.
			m.userpole[hit[0]][3]=m.userpole[hit[0]][5]=m.userpole[2*hit[0]-other][4]=2;
			change(m.userpole);
			assertSunkAcross(m.userpole,4,4);
			// -1 clears the remembered hit once the ship is sunk.
			assertEquals(-1,m.xcompp);
			assertEquals(9,m.usership);
			assertTrue(m.compshoot);
	}

	@Test
	public void lastShipEndsBattleThenAsksForButton(){
			// A one-cell ship with compship 1, so sinking it ends the game.
			m.comppole[5][5]=1;
			m.compship=1;
			userTurn();
			click(238,5,5);
			paint(1);
			assertTrue(m.uservictory);
			assertFalse(m.begingame);
			// The button first shows on the 141st frame counted from the frame of the winning
			// shot.
			paint(139);
			assertFalse(m.button);
			paint(1);
			assertTrue(m.button);

			// The reverse case: (7,7) is the user's only ship and the only open cell.
			setUp();
			fill(m.userpole,2);
			m.userpole[7][7]=1;
			m.usership=1;
			computerTurn();
			change(m.userpole);
			assertTrue(m.compvictory);
			assertFalse(m.uservictory);
	}

	@Test
	public void playAgainClearsEverything(){
			m.userpole[1][1]=3;
			m.comppole[2][2]=2;
			m.ship1=m.ship2=m.ship3=m.ship4=0;
			m.compship=0;
			m.usership=4;
			m.placingships=false;
			m.uservictory=true;
			// Sets time to 140 so that the first paint shows the button, as the previous test's
			// count implies.
			m.time=140;
			paint(1);
			assertTrue(m.button);
			// Adds the button the way it would be on screen; the action must remove it again.
			m.add(m.but);

			// An action whose target is the applet itself is not handled and returns false.
			assertFalse(m.action(new Event(m,Event.ACTION_EVENT,null),null));
			assertTrue(m.action(new Event(m.but,Event.ACTION_EVENT,"Play Again"),"Play Again"));
			assertEquals(0,m.getComponentCount());
			for(int i=0; i<10; i++)
				for(int j=0; j<10; j++)
					assertEquals(0,m.userpole[i][j]+m.comppole[i][j]);
			// The reset restores pieces 4,3,2,1, both fleets of 10 and time 0.
			assertEquals(Arrays.asList(4,3,2,1,10,10,0),Arrays.asList(m.ship1,m.ship2,m.ship3,m.ship4,m.compship,m.usership,m.time));
			assertTrue(m.placingships);
			assertFalse(m.uservictory || m.button);
			pickAndDrop(105,280,0,0);
			assertEquals(1,m.userpole[0][0]);
	}

	@Test
	public void authorsPageLinkLightsAndOpens(){
			// Dynamic proxies implement AppletContext and AppletStub, record the URL passed to
			// showDocument and return null for every other call.
			final URL[] shown = new URL[1];
			final AppletContext context = (AppletContext)Proxy.newProxyInstance(null,new Class<?>[]{AppletContext.class},
					(p,method,args) -> { if(method.getName().equals("showDocument")) shown[0]=(URL)args[0]; return null; });
			m.setStub((AppletStub)Proxy.newProxyInstance(null,new Class<?>[]{AppletStub.class},
					(p,method,args) -> method.getName().equals("getAppletContext") ? context : null));
			move(425,324);
			assertTrue(m.highlighted);
			m.mouseExit(new Event(m,Event.MOUSE_EXIT,null),0,0);
			assertFalse(m.highlighted);
			down(425,324);
			assertEquals("http://author.example/applets/index.html",shown[0].toString());
	}

	@Test
	public void dropRefusedKeepsShipHeld(){
			// Dropping the one-cell piece at (6,5) beside the ship at (5,5) is refused, and so is
			// the click at (6,6) that touches it at a corner.
			m.userpole[5][5]=1;
			refused(105,280,6,5);
			click(28,6,6);
			assertEquals(0,m.userpole[6][6]);
			setUp();
			// An across four dropped at (7,0) would run to column 10, off the board.
			refused(105,235,7,0);
			setUp();
			refused(175,260,0,7);
	}

	@Test
	public void clicksThatChooseNoCell(){
			m.comppole[2][2]=2;
			// Sets the user's turn without userTurn's ten frames, so time is under the test's
			// control.
			m.placingships=false;
			m.begingame=m.usershoot=true;
			m.time=5;
			click(238,0,0);
			assertEquals(-1,m.xusershoot);
			m.time=10;
			click(238,2,2);
			assertEquals(-1,m.xusershoot);
			// Choosing (0,0) and then clicking off both boards clears the choice, so the next
			// frame shoots nothing.
			click(238,0,0);
			down(300,300);
			assertEquals(-1,m.xusershoot);
			paint(1);
			assertEquals(0,m.comppole[0][0]);
	}

	@Test
	public void hitCellKeepsYourTurnAndAimOffBoardIsRetried(){
			// Shooting the already-hit (3,3) does not pass the turn to the computer.
			m.comppole[3][3]=3;
			m.comppole[4][3]=1;
			userTurn();
			click(238,3,3);
			paint(1);
			assertTrue(m.usershoot);
			assertFalse(m.compshoot);

			// From a hit in the corner with all cells near it shot, the aim can reach 10 to 12.
			setUp();
			fill(m.userpole,2);
			m.userpole[9][9]=3;
			// With a hit remembered at (9,9) and every other cell shot, the loop waits for an aim
			// beyond the board, which leaves compshoot set instead of taking a shot.
			m.xcompp=m.ycompp=9;
			computerTurn();
			long end = System.currentTimeMillis()+15000;
			while(m.xcompshoot<10 && m.ycompshoot<10 && System.currentTimeMillis()<end) paint(1);
			assertTrue(m.xcompshoot>9 || m.ycompshoot>9);
			assertTrue(m.compshoot);
			// Opening (6,9) gives the retried aim its only open cell, so the next landing shot
			// must hit there.
			m.userpole[6][9]=0;
			assertArrayEquals(new int[]{6,9},change(m.userpole));
	}
}
