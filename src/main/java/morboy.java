/*
 * Runs a Battleship-style game as an applet. The player drags ten ships onto a 10x10 grid, the
 * computer places its fleet at random, and the two sides take turns firing until one fleet is
 * sunk. A frame thread started in start() calls paint into an offscreen image about every 50 ms,
 * and paint uses the phase flags to pick which of the placing, computer-placing, turn and
 * end-of-game methods to call. Mouse handlers only record choices in shared fields, such as the
 * held ship or the clicked target, and the turn methods consume them on a later frame. The time
 * field counts frames to pace pauses and banners, and the Play Again button resets every field and
 * clears both grids through action and init.
 */
import java.applet.Applet;
import java.awt.Button;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Random;

/**
 * paint and the methods it calls run on the frame thread, while the mouse and action handlers run
 * on the AWT event thread, and both sides read and write the same public fields.
 */
public class morboy extends Applet implements Runnable{

	/**
	 * Set in start() and cleared in stop(); run() loops while it is non-null.
	 */
	Thread anime;
	/**
	 * Created on the first frame at the applet's size then. Each frame is drawn into it and copied
	 * to the screen, and paint shows it for toolkit repaints.
	 */
	Image offscreen_buf;
	/**
	 * Target of the clickable link in the lower right corner; it stays null if the URL cannot be
	 * built.
	 */
	URL author;

	/**
	 * Added to the applet only in the last phase of winbattle; action removes it again with
	 * removeAll.
	 */
	Button but = new Button("Play Again");

	/**
	 * Column headings for drawpole, where header cell i shows bukv[i-1].
	 */
	String []bukv = {"A","B","C","D","E","F","G","H","I","J"};
	/**
	 * f1 is used for grid headings, counts and the link, f2 for board titles, and f3 for the
	 * centred banners.
	 */
	Font f1 = new Font("TimesRoman",Font.BOLD,14);
	Font f2 = new Font("Courier",Font.BOLD,16);
	Font f3 = new Font("TimesRoman",Font.BOLD,30);

	// cell states: 0 empty, 1 ship, 2 miss, 3 hit
	int[][]userpole=new int[10][10];
	/**
	 * Both grids are indexed [column][row], with column 0 drawn leftmost and row 0 drawn topmost.
	 */
	int[][]comppole=new int[10][10];

	// time 
	public int time;

	/**
	 * Also counts the computer's ships placed so far, from 0 to 10, and selects which ship size
	 * computerplace is working on.
	 */
	public int cplsh;			// for computer placing ships
	/**
	 * Length of the vertical palette ship under the pointer (2 to 4), or 0; placing() draws that
	 * ship in red.
	 */
	public int chshipv;
	/**
	 * The computer's last hit on a ship that is not yet sunk. A value of -1 means there is none,
	 * and paint then picks targets at random.
	 */
	public int xcompp = -1;
	public int ycompp = -1;

	/**
	 * Set by paint on every frame of the computer's turn. It can exceed 9, and comphode then
	 * ignores it.
	 */
	public int xcompshoot=-1;	// for computer shoot or kill
	public int ycompshoot=-1;
	/**
	 * Ten ships: one of four cells, two of three, three of two and four of one. Reaching 0 ends
	 * the game.
	 */
	public int compship=10;		// ships left
	public int usership=10;		// ships left
	/**
	 * A value of -1 means no click is waiting; userhode resets both to -1 after using them.
	 */
	public int xusershoot=-1;	// for user shoot or kill
	public int yusershoot=-1;
	public int chship;			// choose ship for drawing or placing
	/**
	 * Code of the ship being held: 1 to 4 is a horizontal ship of that length, 6 to 8 is a
	 * vertical ship of length chdship-4, and 0 means none.
	 */
	public int chdship;			// for placing
	/**
	 * Updated only while ships are being placed; placing() draws the held ship at this point.
	 */
	public int mousex;			// for mouse
	public int mousey;

	/**
	 * shipN is the number of ships of length N still to be picked. placing() decrements it when a
	 * ship is picked, not when it is dropped.
	 */
	public int ship1=4, ship2=3, ship3=2, ship4=1;	// for place ships 


	public boolean highlighted=false; // for author's page
	/**
	 * Set by the last phase of winbattle; run then adds the button and slows to one frame per
	 * second.
	 */
	public boolean button=false;

	public boolean killing=false;
	/**
	 * Exactly one of compshoot and usershoot is true during play. It decides whether paint calls
	 * userhode or chooses a target and calls comphode.
	 */
	public boolean compshoot=false;
	public boolean uservictory=false;
	public boolean compvictory=false;
	public boolean usershoot=false;
	/**
	 * True from the end of computerplace until one side loses; both turn handlers run only while
	 * it holds.
	 */
	public boolean begingame=false;

	public boolean placingships = true;
	public boolean dropship=false;
	public boolean shipminus=true;		// flag: take one ship off the count in placing()

	public boolean computerplacing=false;


	// Applet init

	public void init(){

			// If the URL is malformed, the error is printed and author stays null.
			try {author=new URL("http://author.example/applets/index.html");}
			catch (MalformedURLException e) {System.out.println("Error: " + e.getMessage());}

			// paint's clearRect fills each frame with this colour.
			setBackground(Color.black);

			int i,j;
			// action calls init again, so both grids are emptied at the start of every game.
			for (j=0; j<10; j++){
				for (i=0; i<10; i++){
					userpole[i][j]=0;
				}
			}
			for (j=0; j<10; j++){
				for (i=0; i<10; i++){
					comppole[i][j]=0;
				}
			}

	}

	// Applet start and stop and run

	public void start(){
			// A second start() while the thread is alive does not create another thread.
			if (anime == null){
				anime = new Thread(this);
				anime.start();
			}
	}
	public void stop(){
			anime.stop();
			// With anime null, start() can create a new thread, and paint no longer defers to the
			// buffer when the toolkit calls it.
			anime = null;
	}
	public void run(){
			while(anime!=null){
				// The buffer keeps the size it had on the first frame; later resizes do not
				// recreate it.
				if(offscreen_buf==null){
					offscreen_buf = createImage(size().width,size().height);
				}
				Graphics db = offscreen_buf.getGraphics();
				db.clipRect(0,0,size().width,size().height);
				// Play Again (action) waits until this frame's move and its button are done.
				synchronized(this){
					// Called from the frame thread, so paint takes its full drawing path instead
					// of just copying the buffer.
					paint(db);
					if(button){
						setLayout(null);
						add(but);
						// The 100x20 button is centred 10 px below the middle, inside the "Try
						// Again?" box, which winbattle draws 30 px taller.
						but.reshape(size().width/2-50,size().height/2+10,100,20);
					}
				}
				Graphics g = getGraphics();
				g.clipRect(0,0,size().width,size().height);
				g.drawImage(offscreen_buf,0,0,this);
				db.dispose();
				g.dispose();
				// Each time counter in the turn and end methods counts frames. For example, the
				// seven-frame "Your Shoot:" banner lasts about 0.35 s plus drawing time.
				if (button==false) {
				    try {Thread.sleep(50);}
				    catch(InterruptedException e){}
				} 
				else {
				    // Slows to one frame per second while the game waits for Play Again.
				    try {Thread.sleep(1000);}
				    catch(InterruptedException e){}
				}
			}
	}

	// Mouse
	public boolean mouseMove(Event evt, int x, int y){
			if (placingships==true) {
				mousex = x;
				mousey = y;
				// These hit areas match where placing() draws the palette. Horizontal ships sit at
				// x 100 on rows 230, 245, 260 and 275, vertical ships at x 170, 185 and 200 from y
				// 245, with 10 px per cell.
				if (new Rectangle(100,230,40,10).inside(x,y) && ship4!=0) {
					chship = 4;
				}
				else if (new Rectangle(100,245,30,10).inside(x,y) && ship3!=0) {
					chship = 3;
				}
				else if (new Rectangle(100,260,20,10).inside(x,y) && ship2!=0) {
					chship = 2;
				}
				else if (new Rectangle(100,275,10,10).inside(x,y) && ship1!=0) {
					chship = 1;
				}
				else if (new Rectangle(170,245,10,40).inside(x,y) && ship4!=0) {
					chshipv = 4;
				}
				else if (new Rectangle(185,245,10,30).inside(x,y) && ship3!=0) {
					chshipv = 3;
				}
				else if (new Rectangle(200,245,10,20).inside(x,y) && ship2!=0) {
					chshipv = 2;
				}
				else {
					chship=0;
					chshipv=0;
				}
			}
			// Same x as the link's drawString. The top is the baseline (height-4) minus the font
			// height, so the box covers the text.
			if (new Rectangle(size().width-getFontMetrics(f1).stringWidth("author's page")-10,
							  size().height-4-getFontMetrics(f1).getHeight(),
							  getFontMetrics(f1).stringWidth("author's page"),
							  getFontMetrics(f1).getHeight()).inside(x,y)){
					highlighted=true;
			}
			else highlighted=false;
			return true;
	}

	public boolean mouseExit(Event evt, int x, int y){
			highlighted=false;
			return true;
	}

	public boolean mouseDown(Event e, int x, int y){
			if (new Rectangle(size().width-getFontMetrics(f1).stringWidth("author's page")-10,
							  size().height-4-getFontMetrics(f1).getHeight(),
							  getFontMetrics(f1).stringWidth("author's page"),
							  getFontMetrics(f1).getHeight()).inside(x,y)){
					getAppletContext().showDocument(author);
			}
			if(placingships==true){
				// A ship can be picked only when none is held, so one click picks and a later
				// click drops.
				if(dropship==false) {
					if (new Rectangle(100,230,40,10).inside(x,y) && ship4!=0) {
						chdship = 4;
						dropship=true;
					}
					else if (new Rectangle(100,245,30,10).inside(x,y) && ship3!=0) {
						chdship = 3;
						dropship=true;
					}
					else if (new Rectangle(100,260,20,10).inside(x,y) && ship2!=0) {
						chdship = 2;
						dropship=true;
					}
					else if (new Rectangle(100,275,10,10).inside(x,y) && ship1!=0) {
						chdship = 1;
						dropship=true;
					}
					else if (new Rectangle(170,245,10,40).inside(x,y) && ship4!=0) {
						// Vertical codes are length plus 4 (8, 7, 6), so chdship>4 selects the
						// vertical branch below and chdship-4 gives its length.
						chdship = 8;
						dropship=true;
					}
					else if (new Rectangle(185,245,10,30).inside(x,y) && ship3!=0) {
						chdship = 7;
						dropship=true;
					}
					else if (new Rectangle(200,245,10,20).inside(x,y) && ship2!=0) {
						chdship = 6;
						dropship=true;
					}
				}
				// Not an else: a pick and a drop could share a click, but the palette lies below
				// the board, so a drop always takes a second click.
				if(dropship==true) {
					// drawpole(10,20) puts the header row and column at 10,20, so the player's
					// cells start at 28,38 and are 18 px each.
					if (new Rectangle(28,38,180,180).inside(x,y)) {
						if(chdship<5) {
							f:
							for(int j=0; j<10; j++) {
								// The column limit keeps the ship on the board. For length 4, i
								// runs 0..6, so the last cell is at most column 9. A click further
								// right matches no cell and the ship stays held.
								for(int i=0; i<(10-chdship+1); i++)
								if(new Rectangle(28+18*i, 38+18*j, 18, 18).inside(x,y)){
									int blocked=0;
									// Scans the ship's cells plus a one-cell margin on every side,
									// so a new ship may not touch another one, even at a corner.
									// The break leaves only the inner loop, but blocked stays 1, which
									// is enough to refuse the drop.
									for(int g=j-1; g<=j+1; g++) {
										for(int h=i-1; h<i+chdship+1; h++){ 
											if(h>=0 && h<10 && g>=0 && g<10)
												if(userpole[h][g]==1){
													blocked=1;
													break;
												}
										}
									}
									// Counts were already lowered when the ship was picked, so
									// when the last ship lands all four are zero and computer
									// placement starts on the next frame.
									if(blocked==0){
										for(int g=i; g<i+chdship; g++) userpole[g][j]=1;
										if(ship1==0 && ship2==0 && ship3==0 && ship4==0 ) {
											placingships=false;
											computerplacing=true;
										}
										dropship=false;
										// Lets placing() count the next picked ship exactly once.
										shipminus=true;
										break f;
									}
								}
							}
						}
						if(chdship>4) {
							f:
							for(int j=0; j<(10-(chdship-4)+1); j++) {
								for(int i=0; i<10; i++)
								if(new Rectangle(28+18*i, 38+18*j, 18, 18).inside(x,y)){
									int blocked=0;
									// Same one-cell margin as the horizontal case, with the axes
									// swapped.
									for(int g=j-1; g<j+(chdship-4)+1; g++) {
										for(int h=i-1; h<=i+1; h++){
											if(h>=0 && g<10 && g>=0 && h<10)
												if(userpole[h][g]==1){
													blocked=1;
													break;
												}
										}
									}
									if(blocked==0){
										for(int g=j; g<j+(chdship-4); g++) userpole[i][g]=1;
										if(ship1==0 && ship2==0 && ship3==0 && ship4==0 ) {
											placingships=false;
											computerplacing=true;
										}
										dropship=false;
										shipminus=true;
										break f;
									}
								}
							}
						}
					}
				}
			}
			// time reaches 10 only once userhode's pause and banner are over, so earlier clicks
			// are ignored.
			if(usershoot==true && time>=10){
				if (new Rectangle(238,38,180,180).inside(x,y)) {
						for(int i=0; i<10; i++) {
							for(int j=0; j<10; j++) {
								// The computer board is drawn at x 220, so its cells start at 238.
								// Misses (2) are refused and leave no shot; hit cells (3) are
								// accepted, and userhode just keeps the turn.
								if(new Rectangle(238+18*i, 38+18*j, 18, 18).inside(x,y) && comppole[i][j]!=2 ){
										xusershoot=i;
										yusershoot=j;
										break;
								}
								if(xusershoot>=0 && yusershoot>=0) break;
							}
						}
				} else { 
					// A click outside the computer board cancels any waiting shot.
					xusershoot=-1;
					yusershoot=-1;
				}
			}
			return true;
	}

	// My 3d
	public void fill3DRect(Graphics g, int x, int y, int w, int h, boolean raise){
			// Two bevels 1 px apart give a thicker edge, and the w-1 and h-1 sizes leave a 1 px
			// gap between adjacent 18 px cells.
			g.fill3DRect(x,y,w-1,h-1,raise);
			g.fill3DRect(x+1,y+1,w-3,h-3,raise);
	}
	public void draw3DRect(Graphics g, int x, int y, int w, int h, boolean raise){
			g.draw3DRect(x,y,w-1,h-1,raise);
			g.draw3DRect(x+1,y+1,w-3,h-3,raise);
	}

	//  Methods
	void drawpole(Graphics g, int x, int y, String name) 
	{ 
			g.setFont(f1);

			int i,j;
			// Draws 11x11 cells, with row 0 and column 0 as headings, so data cell (i,j) sits at
			// x+18*(i+1), y+18*(j+1).
			for (j=0; j<11; j++){
				for (i=0; i<11; i++){
					g.setColor(new Color(200,200,200));
					fill3DRect(g,x+18*i,y+18*j,18,18,true);
					// The corner cell (0,0) gets no label.
					if(j==0 && i>0){
						g.setColor(new Color(200,0,0));
						g.drawString(bukv[i-1],x+18*i+5,y+18*(j+1)-5);
					}
				}
				if(j>0){
					g.setColor(new Color(200,0,0));
					// Row labels run 1 to 10 down the first column.
					g.drawString(""+j,x+3,y+18*(j+1)-5);
				}
			}

			g.setFont(f2);
			// The title's baseline is 4 px above the grid. The colour left in g is the dark red
			// set above, which drawcells then uses for ships.
			g.drawString(name,x,y-4);
	}

	void placing(Graphics g) {
			// Remaining counts are drawn left of each horizontal palette ship and above each
			// vertical one.
			g.setColor(new Color(200,0,0));         // choose ships
			g.setFont(f1);
			if (ship4!=0) g.drawString(""+ship4, 90, 240);
			if (ship3!=0) g.drawString(""+ship3, 90, 255);
			if (ship2!=0) g.drawString(""+ship2, 90, 270);
			if (ship1!=0) g.drawString(""+ship1, 90, 285);
			if (ship4!=0) g.drawString(""+ship4, 170, 240);
			if (ship3!=0) g.drawString(""+ship3, 185, 240);
			if (ship2!=0) g.drawString(""+ship2, 200, 240);
			g.setColor(new Color(0,150,0));
			// The hovered ship is drawn in red, the others in green.
			if (chship == 4) g.setColor(Color.red);
			if (ship4!=0) {
				for (int i = 0; i<4; i++) {
					fill3DRect(g, 100+10*i, 230, 10, 10, true);
				}
			}
			g.setColor(new Color(0,150,0));
			if (chshipv == 4) g.setColor(Color.red);
			if (ship4!=0) {
				for (int i = 0; i<4; i++) {
					fill3DRect(g, 170, 245+10*i, 10, 10, true);
				}
			}
			g.setColor(new Color(0,150,0));
			if (chship == 3) g.setColor(Color.red);
			if (ship3!=0) {
				for (int i = 0; i<3; i++) {
					fill3DRect(g, 100+10*i, 245, 10, 10, true);
				}
			}
			g.setColor(new Color(0,150,0));
			if (chshipv == 3) g.setColor(Color.red);
			if (ship3!=0) {
				for (int i = 0; i<3; i++) {
					fill3DRect(g, 185, 245+10*i, 10, 10, true);
				}
			}
			g.setColor(new Color(0,150,0));
			if (chship == 2) g.setColor(Color.red);
			if (ship2!=0) {
				for (int i = 0; i<2; i++) {
					fill3DRect(g, 100+10*i, 260, 10, 10, true);
				}
			}
			g.setColor(new Color(0,150,0));
			if (chshipv == 2) g.setColor(Color.red);
			if (ship2!=0) {
				for (int i = 0; i<2; i++) {
					fill3DRect(g, 200, 245+10*i, 10, 10, true);
				}
			}
			g.setColor(new Color(0,150,0));
			if (chship == 1) g.setColor(Color.red);
			if (ship1!=0) {
				for (int i = 0; i<1; i++) {
					fill3DRect(g, 100+10*i, 275, 10, 10, true);
				}
			}
			g.setColor(new Color(0,150,0));
			// The held ship is drawn with full 18 px cells, starting 5 px up and left of the
			// pointer.
			if (chdship>0 && dropship == true) {
				if(chdship<5) {
					for (int i = 0; i<chdship; i++) {
						fill3DRect(g, mousex-5+18*i, mousey-5, 18, 18, true);
					}
				}
				if(chdship>4) {
					for (int i = 0; i<chdship-4; i++) {
						fill3DRect(g, mousex-5, mousey-5+18*i, 18, 18, true);
					}
				}
				// shipminus is true only on the first frame after a pick (drops and action set
				// it), so each picked ship is subtracted once. A count that reaches 0 hides that
				// palette ship.
				if(shipminus == true) {
					if (chdship == 4) ship4--;
					if (chdship == 3) ship3--;
					if (chdship == 2) ship2--;
					if (chdship == 1) ship1--;
					if (chdship == 8) ship4--;
					if (chdship == 7) ship3--;
					if (chdship == 6) ship2--;
				}
				shipminus = false;
			}
	}

	void computerplace(Graphics g){
			// Reseeded from the clock on each call. Math.abs of a remainder gives 0..n-1, because
			// Java's % keeps the dividend's sign.
			Random ran=new Random(new Date().getTime());

			int line, first, vertical, blocked;

			// The four-cell ship goes first on an empty board, so it needs no margin check. first
			// 0..5 keeps its last cell at column or row 8 at most.
			if(cplsh == 0){
				line = Math.abs(ran.nextInt()%10);
				first = Math.abs(ran.nextInt()%6);
				// 0 lays the ship along x, 1 along y.
				if(Math.abs(ran.nextInt()%2) == 0) {
					for(int i=0; i<4; i++) {
						comppole[first+i][line]=1;
						cplsh=1;
					}
				} else {
					for(int i=0; i<4; i++) {
						comppole[line][first+i]=1;
						cplsh=1;
					}
				}
			}

			// Each stage raises cplsh so that the next stage's condition holds in the same call,
			// so one call places all ten ships and leaves cplsh at 10.
			if(cplsh == 1 || cplsh == 2) {
					int placed = 0;
					// Draws random positions and keeps those whose margin holds no ship, until two
					// fit.
					while(placed<2){
							line = Math.abs(ran.nextInt()%10);
							// first 0..7 keeps a three-cell ship inside the board, since its last
							// cell is first+2.
							first = Math.abs(ran.nextInt()%8);
							vertical = Math.abs(ran.nextInt()%2);
							blocked = 0;
							if(vertical == 0) {
								// Checks the rows line-1..line+1 and the columns first-1..first+3,
								// skipping cells off the board, so ships never touch, even at a
								// corner.
								for(int j=(line-1); j<=(line+1); j++) {        // horizontal
									for(int i=(first-1); i<first+3+1; i++){
										if(i>=0 && i<10 && j>=0 && j<10)
										if(comppole[i][j] == 1) {
											blocked = 1;
											break;
										}
									}
								}
								if(blocked == 0) {
									for(int i=first; i<first+3; i++) comppole[i][line]=1;
									placed++;
									cplsh++;
								}
							} else {
								for(int i=(line-1); i<=(line+1); i++) {       // vertical
									for(int j=(first-1); j<first+3+1; j++){
										if(i>=0 && i<10 && j>=0 && j<10)
										if(comppole[i][j] == 1) {
											blocked = 1;
											break;
										}
									}
								}
								if(blocked == 0) {
									for(int i=first; i<first+3; i++) comppole[line][i]=1;
									placed++;
									cplsh++;
								}
							}
					}
			}
			if(cplsh == 3 || cplsh == 4 || cplsh == 5) {
					int placed = 0;
					while(placed<3){
							line = Math.abs(ran.nextInt()%10);
							// first 0..8 keeps a two-cell ship inside the board.
							first = Math.abs(ran.nextInt()%9);
							vertical = Math.abs(ran.nextInt()%2);
							blocked = 0;
							if(vertical == 0) {
								for(int j=(line-1); j<=(line+1); j++) {        // horizontal
									for(int i=(first-1); i<first+2+1; i++){
										if(i>=0 && i<10 && j>=0 && j<10)
										if(comppole[i][j] == 1) {
											blocked = 1;
											break;
										}
									}
								}
								if(blocked == 0) {
									for(int i=first; i<first+2; i++) comppole[i][line]=1;
									placed++;
									cplsh++;
								}
							} else {
								for(int i=(line-1); i<=(line+1); i++) {       // vertical
									for(int j=(first-1); j<first+2+1; j++){
										if(i>=0 && i<10 && j>=0 && j<10)
										if(comppole[i][j] == 1) {
											blocked = 1;
											break;
										}
									}
								}
								if(blocked == 0) {
									for(int i=first; i<first+2; i++) comppole[line][i]=1;
									placed++;
									cplsh++;
								}
							}
					}
			}
			if(cplsh == 6 || cplsh == 7 || cplsh == 8 || cplsh == 9) {
					int placed = 0;
					while(placed<4){
							line = Math.abs(ran.nextInt()%10);
							// Single cells need no orientation; the check covers the 3x3 block
							// around the cell.
							first = Math.abs(ran.nextInt()%10);
							blocked = 0;
							for(int j=(line-1); j<=(line+1); j++) {
								for(int i=(first-1); i<first+1+1; i++){
										if(i>=0 && i<10 && j>=0 && j<10)
										if(comppole[i][j] == 1) {
											blocked = 1;
											break;
										}
								}
							}
							if(blocked == 0) {
								for(int i=first; i<first+1; i++) comppole[i][line]=1;
								placed++;
								cplsh++;
							}
					}
			}
			// Nothing is drawn on g here. The user fires first once this returns.
			computerplacing=false;
			usershoot=true;
			begingame=true;
	}

	/**
	 * Ship cells are filled in whatever colour is current. After drawpole, and after each miss or
	 * hit drawn here, that is dark red (200,0,0).
	 */
	void drawcells(Graphics g, boolean showcomp) {
			for(int i=0; i<10; i++){
				for(int j=0; j<10; j++){
						if(userpole[i][j]==1){
							// Data cell (i,j) of the player's board sits at 28+18*i, 38+18*j; for
							// example, (0,0) is at 28,38.
							fill3DRect(g,10+18*(i+1),20+18*(j+1),18,18,true);
						}
						if(userpole[i][j]== 2){
							g.setColor(Color.black);
							// A miss is an 8 px black dot inset 3 px into the cell.
							g.fillOval(10+18*(i+1)+3, 20+18*(j+1)+3, 8, 8);
							g.setColor(new Color(200,0,0));
						}
						if(userpole[i][j]== 3){
							g.setColor(Color.black);
							fill3DRect(g, 10+18*(i+1), 20+18*(j+1),18,18,true);
							g.setColor(new Color(200,0,0));
							// A hit is a black cell crossed by two red diagonals from corner to
							// corner.
							g.drawLine(10+18*(i+1),20+18*(j+1),10+18*(i+2),20+18*(j+2));
							g.drawLine(10+18*(i+1+1),20+18*(j+1),10+18*(i+1),20+18*(j+2));
						}
						// The computer's ships are shown only when showcomp is true, which winbattle
						// uses.
						if(comppole[i][j]==1 && showcomp){
							fill3DRect(g,220+18*(i+1),20+18*(j+1),18,18,true);
						}
						if(comppole[i][j]== 2){
							g.setColor(Color.black);
							g.fillOval(220+18*(i+1)+3, 20+18*(j+1)+3, 8, 8);
							g.setColor(new Color(200,0,0));
						}
						if(comppole[i][j]== 3){
							g.setColor(Color.black);
							fill3DRect(g, 220+18*(i+1), 20+18*(j+1),18,18,true);
							g.setColor(new Color(200,0,0));
							g.drawLine(220+18*(i+1),20+18*(j+1),220+18*(i+2),20+18*(j+2));
							g.drawLine(220+18*(i+1+1),20+18*(j+1),220+18*(i+1),20+18*(j+2));
						}
				}
			}
	}

	void userhode(Graphics g){

			g.setFont(f3);
			// Frames 0 to 2 are a short pause, frames 3 to 9 show the banner, and from 10 on a
			// clicked shot is taken.
			if(time<3){

					time++;

			}
			else if(time<10){
					g.setColor(new Color(200,200,200));
					draw3DRect(g, size().width/2-getFontMetrics(f3).stringWidth("Your Shoot:")/2-10, size().height/2-getFontMetrics(f3).getHeight(), 
									getFontMetrics(f3).stringWidth("Your Shoot:")+20, getFontMetrics(f3).getHeight()+15,true);

					draw3DRect(g, size().width/2-getFontMetrics(f3).stringWidth("Your Shoot:")/2-8, size().height/2-getFontMetrics(f3).getHeight()+2, 
							getFontMetrics(f3).stringWidth("Your Shoot:")+16, getFontMetrics(f3).getHeight()+11,false);
					g.fillRect(size().width/2-getFontMetrics(f3).stringWidth("Your Shoot:")/2-6, size().height/2-getFontMetrics(f3).getHeight()+4,
								 getFontMetrics(f3).stringWidth("Your Shoot:")+12,getFontMetrics(f3).getHeight()+7);

					g.setColor(Color.red);
					g.drawString("Your Shoot:",size().width/2-getFontMetrics(f3).stringWidth("Your Shoot:")/2,size().height/2);
					time++;
			}
			else {
					g.setFont(f2);
					if(xusershoot>=0 && yusershoot>=0) {
						boolean keepturn = false;
						boolean sunk = false;
						int x=-1, y=-1, xl=-1, xp=-1, yu=-1, yd=-1;

						// Hitting water marks a miss, and the turn passes to the computer.
						if(comppole[xusershoot][yusershoot]==0) {
								comppole[xusershoot][yusershoot]=2;
								keepturn = false;
						} else if(comppole[xusershoot][yusershoot]==1) {
								// The shot is taken as a sinking hit, and the scan below clears
								// sunk if any part of the ship is still afloat.
								sunk = true;
								comppole[xusershoot][yusershoot]=3;
								int end=0, vertical=0;
								x=xusershoot; y=yusershoot;
								xl=x; xp=x; yu=y; yd=y;
								// Walks left, up, right and down from the shot through ship cells
								// (1 or 3) to find the ship's extent. For a ship at x 3..5 on row
								// 2, a shot at (4,2) gives xl=3, xp=5 and yu=yd=2.
								while(end==0 && x>=0) {
										if(comppole[x][y]==3 || comppole[x][y]==1) {
												xl=x; x--; } else end=1;
								}
								end=0; x=xusershoot;
								while(end==0 && y>=0) {
										if(comppole[x][y]==3 || comppole[x][y]==1) {
												yu=y; y--; } else end=1;
								}
								end=0; y=yusershoot;
								while(end==0 && x<10) {
										if(comppole[x][y]==3 || comppole[x][y]==1) {
												xp=x; x++; } else end=1;
								}
								end=0; x=xusershoot;
								while(end==0 && y<10) {
										if(comppole[x][y]==3 || comppole[x][y]==1) {
												yd=y; y++; } else end=1;
								}
								// vertical 0 means the ship runs along x (a single cell counts as
								// this), 1 means along y. For y, xl..xp are reused to hold yu..yd,
								// and the index expressions swap axes.
								if((xp-xl)>=(yd-yu)) vertical=0; else {vertical=1; xp=yd; xl=yu;}
								// Any cell of the ship still 1 means it is not sunk. In the
								// example, if (5,2) is still 1, sunk becomes false.
								for(int i=xl; i<=xp; i++) {
										if(comppole[xusershoot*vertical+i*Math.abs(vertical-1)][yusershoot*Math.abs(vertical-1)+i*vertical]==1)
										{sunk=false;break;}
								}
								keepturn = true;
						} else if(comppole[xusershoot][yusershoot]==2) {
								keepturn = true;
						} else if(comppole[xusershoot][yusershoot]==3) {
								keepturn = true;
						}
						if(sunk == true) {
								// The extent is found again from the shot cell to frame the ring
								// below.
								x=xusershoot; y=yusershoot;
								xl=x; xp=x; yu=y; yd=y;
								int end=0, vertical=0;
								while(end==0 && x>=0) {
										if(comppole[x][y]==3 || comppole[x][y]==1) {
												xl=x; x--; } else {end=1;}
								}
								end=0; x=xusershoot;
								while(end==0 && y>=0) {
										if(comppole[x][y]==3 || comppole[x][y]==1) {
												yu=y; y--; } else {end=1;}
								}
								end=0; y=yusershoot;
								while(end==0 && x<10) {
										if(comppole[x][y]==3 || comppole[x][y]==1) {
												xp=x; x++; } else {end=1;}
								}
								end=0; x=xusershoot;
								while(end==0 && y<10) {
										if(comppole[x][y]==3 || comppole[x][y]==1) {
												yd=y; y++; } else {end=1;}
								}
								if((xp-xl)>=(yd-yu)) vertical=0; else {vertical=1; xp=yd; xl=yu;}
								// Marks the ship and its one-cell border as misses, except the hit
								// cells. For a ship at x 2..4 on row 5, i runs 1..5 and j runs
								// 4..6; of those 15 cells the three hits stay 3 and the other
								// twelve become 2.
								for(int i=xl-1; i<=xp+1; i++){
										for(int j=xusershoot*vertical+yusershoot*Math.abs(vertical-1)-1; j<=xusershoot*vertical+yusershoot*Math.abs(vertical-1)+1; j++){
											if(i>=0 && i<10 && j>=0 && j<10)
												if(comppole[i*Math.abs(vertical-1)+j*vertical][j*Math.abs(vertical-1)+i*vertical]!=3)
												comppole[i*Math.abs(vertical-1)+j*vertical][j*Math.abs(vertical-1)+i*vertical]=2;
										}
								}
								compship--;
								// begingame false stops both turn handlers, and time 0 starts the
								// winbattle timeline.
								if (compship==0) {uservictory=true;compvictory=false; begingame=false; time=0;};
							sunk=false;
						}
						xusershoot=-1;
						yusershoot=-1;
						// A miss hands the turn over. time=0 restarts the pause and banner for
						// whoever shoots next.
						if(keepturn==false) {usershoot=false;compshoot=true;}
						else {usershoot=true;}
						time=0;
					}
			}
	}

	void comphode(Graphics g){
			g.setFont(f3);
			// Frames 0 to 6 are a pause, frames 7 to 13 show the banner, and from 14 on the target
			// that paint chose this frame is fired at.
			if(time<7){
					time++;
			}
			else if(time<14){
					g.setColor(new Color(200,200,200));
					draw3DRect(g, size().width/2-getFontMetrics(f3).stringWidth("Computer Shoot:")/2-10, size().height/2-getFontMetrics(f3).getHeight(), 
									getFontMetrics(f3).stringWidth("Computer Shoot:")+20, getFontMetrics(f3).getHeight()+15,true);

					draw3DRect(g, size().width/2-getFontMetrics(f3).stringWidth("Computer Shoot:")/2-8, size().height/2-getFontMetrics(f3).getHeight()+2, 
							getFontMetrics(f3).stringWidth("Computer Shoot:")+16, getFontMetrics(f3).getHeight()+11,false);
					g.fillRect(size().width/2-getFontMetrics(f3).stringWidth("Computer Shoot:")/2-6, size().height/2-getFontMetrics(f3).getHeight()+4,
								 getFontMetrics(f3).stringWidth("Computer Shoot:")+12,getFontMetrics(f3).getHeight()+7);

					g.setColor(Color.red);
					g.drawString("Computer Shoot:",size().width/2-getFontMetrics(f3).stringWidth("Computer Shoot:")/2,size().height/2);

					time++;
			}
			else {
					g.setFont(f2);
					if(xcompshoot>=0 && ycompshoot>=0)
					if(xcompshoot<10 && ycompshoot<10){
						boolean keepturn = false;
						boolean sunk = false;
						int x=-1, y=-1, xl=-1, xp=-1, yu=-1, yd=-1;

						if(userpole[xcompshoot][ycompshoot]==0) {
								userpole[xcompshoot][ycompshoot]=2;
								keepturn = false;
						} else if(userpole[xcompshoot][ycompshoot]==1) {
								sunk = true;
								userpole[xcompshoot][ycompshoot]=3;
								int end=0, vertical=0;
								// Remembers this hit so that paint aims its next shots near it.
								xcompp=xcompshoot; ycompp=ycompshoot;
								x=xcompshoot; y=ycompshoot;
								xl=x; xp=x; yu=y; yd=y;

								while(end==0 && x>=0) {
										if(userpole[x][y]==3 || userpole[x][y]==1) {
												xl=x; x--; } else end=1;
								}
								end=0; x=xcompshoot;
								while(end==0 && y>=0) {
										if(userpole[x][y]==3 || userpole[x][y]==1) {
												yu=y; y--; } else end=1;
								}
								end=0; y=ycompshoot;
								while(end==0 && x<10) {
										if(userpole[x][y]==3 || userpole[x][y]==1) {
												xp=x; x++; } else end=1;
								}
								end=0; x=xcompshoot;
								while(end==0 && y<10) {
										if(userpole[x][y]==3 || userpole[x][y]==1) {
												yd=y; y++; } else end=1;
								}
								if((xp-xl)>=(yd-yu)) vertical=0; else {vertical=1; xp=yd; xl=yu;}
								for(int i=xl; i<=xp; i++) {
										if(userpole[xcompshoot*vertical+i*Math.abs(vertical-1)][ycompshoot*Math.abs(vertical-1)+i*vertical]==1)
										{sunk=false;break;}
								}
								// time is not reset on a hit or on a marked cell, so the next
								// frame fires again without the pause and banner.
								keepturn = true;
						} else if(userpole[xcompshoot][ycompshoot]==2) {
								keepturn = true;
						} else if(userpole[xcompshoot][ycompshoot]==3) {
								keepturn = true;
						}
						if(sunk == true) {
								killing = true;
								x=xcompshoot; y=ycompshoot;
								xl=x; xp=x; yu=y; yd=y;
								int end=0, vertical=0;
								// A sunk ship sends targeting back to random shots.
								xcompp=-1; ycompp=-1;
								while(end==0 && x>=0) {
										if(userpole[x][y]==3 || userpole[x][y]==1) {
												xl=x; x--; } else end=1;
								}
								end=0; x=xcompshoot;
								while(end==0 && y>=0) {
										if(userpole[x][y]==3 || userpole[x][y]==1) {
												yu=y; y--; } else end=1;
								}
								end=0; y=ycompshoot;
								while(end==0 && x<10) {
										if(userpole[x][y]==3 || userpole[x][y]==1) {
												xp=x; x++; } else end=1;
								}
								end=0; x=xcompshoot;
								while(end==0 && y<10) {
										if(userpole[x][y]==3 || userpole[x][y]==1) {
												yd=y; y++; } else end=1;
								}
								if((xp-xl)>=(yd-yu)) vertical=0; else {vertical=1; xp=yd; xl=yu;}
								// Marks the same border as in userhode, here on the player's grid.
								for(int i=xl-1; i<=xp+1; i++) {
										for(int j=xcompshoot*vertical+ycompshoot*Math.abs(vertical-1)-1; j<=xcompshoot*vertical+ycompshoot*Math.abs(vertical-1)+1; j++){
											if(i>=0 && i<10 && j>=0 && j<10)
												if(userpole[i*Math.abs(vertical-1)+j*vertical][j*Math.abs(vertical-1)+i*vertical]!=3)
											    userpole[i*Math.abs(vertical-1)+j*vertical][j*Math.abs(vertical-1)+i*vertical]=2;
										}
								}
								usership--;
								// Same ending as in userhode, with the computer as winner.
								if (usership==0) {compvictory=true;uservictory=false; begingame=false; time=0;};
							killing = false;
						}
						xcompshoot=-1;
						ycompshoot=-1;

						// A miss passes the turn, and time=0 gives the user a fresh pause and
						// banner.
						if(keepturn==false) {
								compshoot=false;
								usershoot=true;
								time=0;
						} else {
								compshoot=true;
						}
					}
			}
	}

	void winbattle(Graphics g){
			String win;
			if(uservictory == true) win="You Are The Best!!!";
			else win="You Lose This Battle...";
			g.setFont(f3);
			// Frames 0 to 19 show both boards with the computer's ships, frames 20 to 79 show "The
			// Battle Is Over!", frames 80 to 139 show the result, and after that "Try Again?"
			// stays up. At 50 ms a frame these last about 1 s, 3 s and 3 s.
			if(time<20){
					// paint skips the boards once a side has won, so they are drawn here instead.
					drawpole(g,10,20,"Your Pole");
					drawpole(g,220,20,"Computer Pole");
					drawcells(g,true);
					time++;
			}

			else if(time<80){
					g.setColor(new Color(200,200,200));
					draw3DRect(g, size().width/2-getFontMetrics(f3).stringWidth("The Battle Is Over!")/2-10, size().height/2-getFontMetrics(f3).getHeight(), 
							getFontMetrics(f3).stringWidth("The Battle Is Over!")+20, getFontMetrics(f3).getHeight()+15,true);
					draw3DRect(g, size().width/2-getFontMetrics(f3).stringWidth("The Battle Is Over!")/2-8, size().height/2-getFontMetrics(f3).getHeight()+2, 
							getFontMetrics(f3).stringWidth("The Battle Is Over!")+16, getFontMetrics(f3).getHeight()+11,false);
					g.fillRect(size().width/2-getFontMetrics(f3).stringWidth("The Battle Is Over!")/2-6, size().height/2-getFontMetrics(f3).getHeight()+4,
								 getFontMetrics(f3).stringWidth("The Battle Is Over!")+12,getFontMetrics(f3).getHeight()+7);
					g.setColor(Color.red);
					g.drawString("The Battle Is Over!",size().width/2-getFontMetrics(f3).stringWidth("The Battle Is Over!")/2,size().height/2);
					time++;
			}
			else if(time<140){
					g.setColor(new Color(200,200,200));
					draw3DRect(g, size().width/2-getFontMetrics(f3).stringWidth(win)/2-10, size().height/2-getFontMetrics(f3).getHeight(), 
							getFontMetrics(f3).stringWidth(win)+20, getFontMetrics(f3).getHeight()+15,true);
					draw3DRect(g, size().width/2-getFontMetrics(f3).stringWidth(win)/2-8, size().height/2-getFontMetrics(f3).getHeight()+2, 
							getFontMetrics(f3).stringWidth(win)+16, getFontMetrics(f3).getHeight()+11,false);
					g.fillRect(size().width/2-getFontMetrics(f3).stringWidth(win)/2-6, size().height/2-getFontMetrics(f3).getHeight()+4,
								 getFontMetrics(f3).stringWidth(win)+12,getFontMetrics(f3).getHeight()+7);
					g.setColor(Color.red);
					g.drawString(win,size().width/2-getFontMetrics(f3).stringWidth(win)/2,size().height/2);
					time++;
			}
			else {
					g.setColor(new Color(200,200,200));
					draw3DRect(g, size().width/2-getFontMetrics(f3).stringWidth("Try Again?")/2-10, size().height/2-getFontMetrics(f3).getHeight(), 
							getFontMetrics(f3).stringWidth("Try Again?")+20, getFontMetrics(f3).getHeight()+15+30,true);
					draw3DRect(g, size().width/2-getFontMetrics(f3).stringWidth("Try Again?")/2-8, size().height/2-getFontMetrics(f3).getHeight()+2, 
							getFontMetrics(f3).stringWidth("Try Again?")+16, getFontMetrics(f3).getHeight()+11+30,false);
					g.fillRect(size().width/2-getFontMetrics(f3).stringWidth("Try Again?")/2-6, size().height/2-getFontMetrics(f3).getHeight()+4,
								 getFontMetrics(f3).stringWidth("Try Again?")+12,getFontMetrics(f3).getHeight()+7+30);
					g.setColor(Color.red);
					g.drawString("Try Again?",size().width/2-getFontMetrics(f3).stringWidth("Try Again?")/2,size().height/2);
					// time no longer advances, so this phase repeats until action resets the game.
					button=true;
			}
	}


	/**
	 * Synchronized with the block in run that paints and adds the button, so the reset never lands
	 * in the middle of a frame. Each field returns to its declared starting value.
	 */
	public synchronized boolean action(Event evt, Object obj){
			if (evt.target instanceof Button){
					killing = false;
					compshoot=false; 
					uservictory=false;
					compvictory=false;
					usershoot=false;
					begingame=false;
					placingships = true;
					dropship=false;
					shipminus=true;
					computerplacing=false;
					button=false;

					time = 0;
					cplsh = 0;
					chshipv = 0;
					xcompp = -1;
					ycompp = -1;           
					xcompshoot=-1;
					ycompshoot=-1;
					compship=10;
					usership=10;
					xusershoot=-1;
					yusershoot=-1;
					chship=0;
					chdship=0;

					ship1=4;
					ship2=3;
					ship3=2;
					ship4=1;

					// removeAll takes the button off, and init empties both grids.
					removeAll();
					init();
					return true;
		}
		// Events from anything other than a button are left unhandled.
		return false;
	}

	//Paint

	public void paint(Graphics g){
			// While the frame thread runs, the toolkit's own repaints only show its last frame.
			if(anime!=null && Thread.currentThread()!=anime){
				if(offscreen_buf!=null) g.drawImage(offscreen_buf,0,0,this);
				return;
			}
			// Clears the frame to the black background set in init.
			g.clearRect(0,0,size().width,size().height);
			if(uservictory==false && compvictory==false){
				drawpole(g,10,20,"Your Pole");
				drawpole(g,220,20,"Computer Pole");
				drawcells(g, false);
			}
			// The order matters within one frame. When the user misses, userhode sets compshoot,
			// and the computer block below starts its pause in that same frame.
			if(placingships == true) placing(g);
			if(computerplacing == true) computerplace(g);
			if(begingame==true && usershoot == true) userhode(g);
			if(!killing && begingame==true && compshoot == true) {
					Random ran=new Random(new Date().getTime());

					if(xcompp==-1) {
							// With no unfinished hit, any of the 100 cells can be chosen,
							// including ones already shot; comphode then keeps the turn.
							xcompshoot = Math.abs(ran.nextInt()%10);
							ycompshoot = Math.abs(ran.nextInt()%10);
					} else {
							// xu and yu are clamped to 9, and Math.abs(c-1) turns -1 into 1. So at
							// an edge the inner neighbour is checked twice; for example, xcompp=0
							// checks column 1 on both sides.
							int xu=xcompp+1, yu=ycompp+1;
							if(xu>9) xu=9;
							if(yu>9) yu=9;
							// all direct neighbours already shot: look one cell further
							if( userpole[xcompp][Math.abs(ycompp-1)] != 0 && userpole[xcompp][Math.abs(ycompp-1)] != 1 &&
								userpole[xcompp][yu] != 0 && userpole[xcompp][yu] != 1 &&
								userpole[Math.abs(xcompp-1)][ycompp] != 0 &&  userpole[Math.abs(xcompp-1)][ycompp] != 1 &&
								userpole[xu][ycompp] != 0 && userpole[xu][ycompp] != 1 ) {
							xu=xcompp+2; yu=ycompp+2;
							if(xu>9) xu=9;
							if(yu>9) yu=9;
							if( userpole[xcompp][Math.abs(ycompp-2)] != 0 && userpole[xcompp][Math.abs(ycompp-2)] != 1 &&
								userpole[xcompp][yu] != 0 && userpole[xcompp][yu] != 1 &&
								userpole[Math.abs(xcompp-2)][ycompp] != 0 &&  userpole[Math.abs(xcompp-2)][ycompp] != 1 &&
								userpole[xu][ycompp] != 0 && userpole[xu][ycompp] != 1 ) {
								// Shifts x by -3..3. If x stays the same, y is shifted instead.
								// Math.abs folds negative results back onto the board, and results
								// above 9 are skipped in comphode; for example, xcompp=8 with +3
								// gives 11.
								xcompshoot = Math.abs(xcompp + ran.nextInt()%4);
								if(xcompshoot == xcompp) {
									ycompshoot = Math.abs(ycompp + ran.nextInt()%4);
								} else ycompshoot = ycompp;
							} else {
								// Same scheme with a shift of -2..2 when some cell two away is
								// still unshot.
								xcompshoot = Math.abs(xcompp + ran.nextInt()%3);
								if(xcompshoot == xcompp) {
									ycompshoot = Math.abs(ycompp + ran.nextInt()%3);
								} else ycompshoot = ycompp;
							}
							} else {

							// Default case: a shift of -1..1 on one axis. For example, xcompp=5
							// with -1 targets (4, ycompp).
							xcompshoot = Math.abs(xcompp + ran.nextInt()%2);
							if(xcompshoot == xcompp) {
									ycompshoot = Math.abs(ycompp + ran.nextInt()%2);
							} else ycompshoot = ycompp;

							}
					}
					// A new target is chosen on every frame of the turn, but comphode uses it only
					// from frame 14 on.
					comphode(g);
			}
			if(compvictory || uservictory) winbattle(g);

			g.setFont(f1);
			g.setColor(new Color(0,150,0));
			// The link sits 10 px from the right edge with its baseline 4 px above the bottom,
			// matching the hit box in the mouse handlers.
			g.drawString("author's page",size().width-getFontMetrics(f1).stringWidth("author's page")-10,size().height-4);
			if(highlighted==true) {
					g.setColor(Color.green);
					// While hovered, a brighter copy is drawn 1 px higher over the dark green
					// text.
					g.drawString("author's page",size().width-getFontMetrics(f1).stringWidth("author's page")-10,size().height-4-1);
			}
	}

	public String getAppletInfo(){
			return("Build by jdoe 1999. All rights reserved.");
	}
}
