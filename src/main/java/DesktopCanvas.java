/*
 * Runs a small windowed desktop on a full-screen MIDP canvas: a logo intro, then a background,
 * stacked script-driven windows, a taskbar with a start button and a clock, and a key-driven
 * cursor. The desktop redraws itself in a loop: paint draws everything and then calls moveCursor,
 * which steps the cursor by the held key, moves or resizes the window being carried, sleeps 1 ms
 * and calls repaint again. keyPressed and keyReleased treat the fire key as a mouse click. A press
 * picks the topmost window under the cursor, raises it, and starts dragging, resizing or a control
 * press; the release finishes clicks and carries out maximise, restore and close. Windows live in
 * numbered slots of forms, and focusOrder lists slot numbers from top to bottom, so the per-slot
 * arrays and focusOrder must be changed together whenever a window closes.
 */
import java.util.Calendar;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class DesktopCanvas extends Canvas implements Runnable
{
	/**
	 * Phase read by paint: 2 shows the logo and then builds the desktop, 1 draws the desktop, and
	 * 3 shows the logo, plays the logout tune and ends the app. Starting at 2 makes the first
	 * paint the intro.
	 */
	private byte				state					= 2;
	/**
	 * Splits phases 2 and 3 into two paints: the first draws the logo and sets this flag, and the
	 * second does the phase's work. keyPressed clears it before switching to phase 3.
	 */
	private boolean				introShown				= false;

	private BitmapFont			font					= new BitmapFont();

	/**
	 * Per-slot flags, indexed like forms. Fire presses on the header or on the lower right corner
	 * toggle them, and moveCursor reads them every frame.
	 */
	private boolean[]			dragging;	
	private boolean[]			resizing;
	/**
	 * A maximised slot can be neither dragged nor resized, and this flag decides whether releasing
	 * the maximise button restores the window or enlarges it.
	 */
	private boolean[]			maximised;

	private boolean				menuOpen				= false;
	/**
	 * Scratch flags for the stack searches and the overlap test in the key handlers.
	 */
	private boolean				overlapFound			= false;
	private boolean				focusFound				= false;

	private int					clockWidth;
	private int					clockHeight;

	private int					clockX;
	private int					clockY;

	/**
	 * Key codes for the game actions, looked up once when the canvas is built and compared against
	 * the raw codes passed to the key handlers.
	 */
	private int					keyUp					= getKeyCode(Canvas.UP);
	private int					keyDown					= getKeyCode(Canvas.DOWN);
	private int					keyRight				= getKeyCode(Canvas.RIGHT);
	private int					keyLeft					= getKeyCode(Canvas.LEFT);
	private int					keyFire					= getKeyCode(Canvas.FIRE);
	/**
	 * The last key pressed, or 0 after any release. moveCursor reads it every frame, so holding a
	 * direction moves the cursor one pixel per frame until the key is let go.
	 */
	private int					lastKey					= 0;

	private int					cursorX;	
	private int					cursorY;
	/**
	 * Cursor position minus the carried window's top left corner at the moment it was picked up,
	 * so the same point of the window stays under the cursor.
	 */
	private int					grabOffsetX;
	private int					grabOffsetY;
	/**
	 * Cursor minus the window's width and its total height at the moment resizing began.
	 * moveCursor subtracts these again, so the size changes by the cursor's movement: width 100
	 * with cursor x 150 gives 50, and moving to x 160 makes the width 110.
	 */
	private int					resizeOffsetX;
	private int					resizeOffsetY;

	private Image				cursorImage;
	private Image				downbarImage;
	private Image				puskImage;
	private Image				hoursImage;
	private Image				puskFormImage;
	private Image				backgroundImage;

	private Sprite				cursorSprite;
	private Sprite				menuSprite;

	private Calendar			calendar;
	private StringBuffer		timeText;

	/**
	 * Offscreen image holding the clock box border and fill, built once in loadResources and drawn
	 * under the time text every frame.
	 */
	private Image				clockImage;
	private Graphics			clockGraphics;

	/**
	 * Slot numbers ordered from the top of the stack (position 0, the focused window) to the
	 * bottom; positions from formCount upward hold unused slot numbers. Several searches stop only
	 * when they find a slot, so each live slot from 0 to formCount-1 must appear here.
	 */
	public int[]				focusOrder;

	/**
	 * Position and size of each slot just before it was maximised, put back when the maximise
	 * button is released again.
	 */
	private int[]				savedX;
	private int[]				savedY;
	private int[]				savedHeight;
	private int[]				savedWidth;

	/**
	 * Loop counters kept as fields and shared by paint, the key handlers and moveCursor.
	 */
	private int					index;
	private int					index2;
	/**
	 * Number of live slots. Slots 0 to formCount-1 are in use, and closing a window moves the
	 * later slots down so the live ones stay packed.
	 */
	private int					formCount;
	/**
	 * focusPos is a scratch position in focusOrder; focusTarget holds the clicked window's
	 * position while the other windows are checked for overlap.
	 */
	private int					focusPos;
	private int					focusTarget;

	/**
	 * Marks the slots that hold a window to draw and re-render; paint skips entries that are not
	 * marked.
	 */
	private boolean[]			isForm;
	
	/**
	 * Window slots. Each page is loaded from a script resource and rendered with a flag that is
	 * true only for the slot at focusOrder[0].
	 */
	public ScriptPage[]			forms;		

	/**
	 * The single MIDI player; playMidi closes it before creating the next one.
	 */
	private Player				midiPlayer;
	
	/**
	 * Only switches to full-screen mode and asks for a first paint; paint loads the resources
	 * later, in phase 2, after the logo has been drawn.
	 */
	public DesktopCanvas()
	{
		setFullScreenMode(true);

		repaint();
	}
	
	/**
	 * Builds the desktop once, called from the second intro paint. It loads and scales the images,
	 * draws the clock box, loads the font and the four windows, and sets up the stack and the
	 * per-slot arrays. It then waits five seconds, starts the login tune and requests the first
	 * desktop frame.
	 */
	private void loadResources()
	{
		try
		{
		    // load the resources
			backgroundImage	= Image.createImage("/background.png");		// background
	        downbarImage = Image.createImage("/downbar.png");				// taskbar
	        puskFormImage = Image.createImage("/puskform.png");				// start menu background
	        hoursImage = Image.createImage("/hours.png");					// clock box border
	        puskImage = Image.createImage("/pusk.png");						// start button
	        cursorImage = Image.createImage("/cur.png");					// mouse cursor
	        cursorSprite = new Sprite(Image.createImage("/cur2.png"), 1, 1);// cursor hit point
		}
		catch(Exception err)
		{
		}
		
		// The background is stretched to the whole screen, and the taskbar to the screen width at
		// 14 px, the height that paint, the clock and moveCursor use for the taskbar.
		backgroundImage = scaleImage(backgroundImage, getWidth(), getHeight());
		downbarImage = scaleImage(downbarImage, getWidth(), 14);

	    // Cuts the start button image into 11×11 frames. The image field is cleared afterwards
	    // because only the sprite uses the image.
	    menuSprite = new Sprite(puskImage, 11, 11);

	    puskImage  = null;

	    cursorSprite.setVisible(true);
	    menuSprite.setVisible(true);

	    cursorX = getWidth() / 2;
	    cursorY = getHeight() / 2;

	    // Places the start button 2 px from the left edge and 12 px above the bottom, inside the
	    // 14 px taskbar.
	    menuSprite.setPosition(2, getHeight() - 12);

		// The 50×10 clock box sits 2 px from the right edge and 3 px below the taskbar top; on a
		// 240×320 screen that puts it at x 188, y 309.
		clockX = (getWidth() - 50) - 2;
		clockY = (getHeight() - 14) + 3;

		clockHeight = 10;
		clockWidth = 50;
		clockImage = Image.createImage(clockWidth, clockHeight);
		clockGraphics = clockImage.getGraphics();

		// The clock box is built once into an offscreen image: a grey fill, 2x2 corner tiles from
		// the four quadrants of hoursImage, then 2 px edge tiles repeated along each side.
		clockGraphics.setColor(0xC3, 0xC7, 0xCB);
		clockGraphics.fillRect(1, 1, clockWidth - 2, clockHeight - 2);
		clockGraphics.drawRegion(hoursImage, 0, 0, 2, 2, Sprite.TRANS_NONE, 0, 0, Graphics.LEFT | Graphics.TOP);
		clockGraphics.drawRegion(hoursImage, 2, 0, 2, 2, Sprite.TRANS_NONE, clockWidth - 2, 0, Graphics.LEFT | Graphics.TOP);
		clockGraphics.drawRegion(hoursImage, 0, 2, 2, 2, Sprite.TRANS_NONE, 0, clockHeight - 2, Graphics.LEFT | Graphics.TOP);
		clockGraphics.drawRegion(hoursImage, 2, 2, 2, 2, Sprite.TRANS_NONE, clockWidth - 2, clockHeight - 2, Graphics.LEFT | Graphics.TOP);

		// Top edge: tiles step by 2 px from x 2 while x < 48, so with a width of 50 the 23 tiles
		// cover x 2 to 47 and meet the corner tile at 48.
		for(int i = 2; i < clockWidth - 2; i += 2)
		{
			clockGraphics.drawRegion(hoursImage, 1, 0, 2, 2, Sprite.TRANS_NONE, i, 0, Graphics.LEFT | Graphics.TOP);
		}

		// Left edge: with a height of 10 the loop draws at y 2, 4 and 6, which fills the side up
		// to the bottom corner at y 8.
		for(int i = 2; i < clockHeight - 2; i += 2)
		{
			clockGraphics.drawRegion(hoursImage, 0, 1, 2, 2, Sprite.TRANS_NONE, 0, i, Graphics.LEFT | Graphics.TOP);
		}

		for(int i = 2; i < clockWidth - 2; i += 2)
		{
			clockGraphics.drawRegion(hoursImage, 1, 2, 2, 2, Sprite.TRANS_NONE, i, clockHeight - 2, Graphics.LEFT | Graphics.TOP);
		}

		for(int i = 2; i < clockHeight - 2; i += 2)
		{
			clockGraphics.drawRegion(hoursImage, 2, 1, 2, 2, Sprite.TRANS_NONE, clockWidth - 2, i, Graphics.LEFT | Graphics.TOP);
		}

		font.load("ArialNarrow8");
		font.setColor(0xFF, 0x00, 0x00, 0x00);

		// Fills in the identity order and then reverses the first four entries, giving
		// [3,2,1,0,4,...,9]. Window 3 is on top and is the only one rendered with the focus flag
		// below.
		focusOrder	= new int[10];
		
		for(index = 0; index < focusOrder.length; index++)
		{
			focusOrder[index]	= index;
		}
		
		focusOrder[3]	= 0;
		focusOrder[2]	= 1;
		focusOrder[1]	= 2;
		focusOrder[0]	= 3;
		
		// Only slots 0 to 3 hold windows at start; the other six slots stay unmarked.
		isForm			= new boolean[focusOrder.length];
		isForm[0]		= true;
		isForm[1]		= true;
		isForm[2]		= true;
		isForm[3]		= true;

		forms	= new ScriptPage[10];
		
		// The four forms start staggered at (0,0), (50,50), (100,100) and (150,150).
		forms[0]				= new ScriptPage("/Main.script", 0);
		forms[0].x				= 0;
		forms[0].y				= 0;
		forms[0].render(false, forms[0].newWidth, forms[0].contentHeight);
		
		forms[1]				= new ScriptPage("/Main2.script", 1);
		forms[1].x				= 50;
		forms[1].y				= 50;
		forms[1].render(false, forms[1].newWidth, forms[1].contentHeight);
		
		forms[2]				= new ScriptPage("/Main3.script", 2);
		forms[2].x				= 100;
		forms[2].y				= 100;
		forms[2].render(false, forms[2].newWidth, forms[2].contentHeight);

		forms[3]				= new ScriptPage("/Main4.script", 3);
		forms[3].x				= 150;
		forms[3].y				= 150;
		forms[3].render(true, forms[3].newWidth, forms[3].contentHeight);

		// The hit tests and the drag and resize loops use formCount, not isForm, to find the live
		// slots, so it must equal the number of slots filled above.
		formCount		= 4;

		dragging	= new boolean[focusOrder.length];
		resizing	= new boolean[focusOrder.length];
		maximised	= new boolean[focusOrder.length];
	
		savedX		= new int[focusOrder.length];
		savedY		= new int[focusOrder.length];
		savedWidth	= new int[focusOrder.length];
		savedHeight	= new int[focusOrder.length];

		// keep the logo on screen before the login music starts
		Pause.sleep(1000 * 5);

		// intro login music
		playMidi("/login.mid");		
		repaint();
	}
	
	/**
	 * Draws according to state. In phase 1 it paints the background, the windows from bottom to
	 * top, the taskbar, the clock, the start menu and the cursor. It ends by calling moveCursor,
	 * which requests the next paint, so the desktop redraws continuously.
	 */
	public final void paint(Graphics g)
	{
		if(state == 1)
		{			
		    g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);

		    // Walks focusOrder from position formCount down to 0, so the bottom window is painted
		    // first and the top one, at position 0, is painted last and lies over the others.
		    // Position formCount holds an unmarked slot and the isForm test skips it.
		    for(index = formCount; index >= 0; index--)
		    {
		    	if(isForm[focusOrder[index]])
		    	{
		    		forms[focusOrder[index]].paint(g, forms[focusOrder[index]].x, forms[focusOrder[index]].y);
		    	}
		    }

		    g.drawImage(downbarImage, 0, getHeight() - 14, Graphics.TOP | Graphics.LEFT);
		    g.drawImage(clockImage, clockX, clockY, Graphics.TOP | Graphics.LEFT);
		    menuSprite.paint(g);

		    g.setColor(0x00, 0x00, 0x00);
			// Reads the clock on every frame and builds HH:MM, adding a leading zero below 10: 9 h
			// 5 min becomes 09:05.
			calendar = Calendar.getInstance();
			timeText = new StringBuffer();
			
			int hours;
			
			if((hours = calendar.get(Calendar.HOUR_OF_DAY)) < 10)
			{
				timeText.append(0);
			}
			
			timeText.append(hours);
			timeText.append(':');
			
			int minutes;
			
			if((minutes = calendar.get(Calendar.MINUTE)) < 10)
			{
				timeText.append(0);
			}
			
			timeText.append(minutes);
			
			font.drawString(g, timeText.toString(), clockX + 2, clockY - 2);

		    if(menuOpen)
		    {
		    	// The start menu image has its top 128 px above the screen bottom; the logout area
		    	// tested in keyPressed is measured from the same bottom edge.
		    	g.drawImage(puskFormImage, 0, getHeight() - 128, Graphics.TOP | Graphics.LEFT);
		    }
		    
		    g.drawImage(cursorImage, cursorX, cursorY, Graphics.TOP | Graphics.LEFT);
		    
		    moveCursor();
		}
		else if(state == 2)
		{
			// The first paint only draws the logo and requests another paint. The second switches
			// to phase 1 and runs the slow setup, so the logo has already been drawn when that
			// setup starts.
			if(!introShown)
			{
				try
				{
					// show logo
					Image logoImage	= Image.createImage("/logo.png");					
					g.drawImage(logoImage, 0, 0, Graphics.TOP | Graphics.LEFT);
				}
				catch(Exception e)
				{
				}
				
				introShown	= true;
				this.repaint();
			}
			else
			{
				state	= 1;
				
				loadResources();
			}
		}
		
		// Logout phase, entered only from keyPressed. It uses the same two-paint logo sequence as
		// the intro.
		if(state == 3)
		{
			if(!introShown)
			{
				try
				{
					// show logo
					Image logoImage	= Image.createImage("/logo.png");					
					g.drawImage(logoImage, 0, 0, Graphics.TOP | Graphics.LEFT);
				}
				catch(Exception e)
				{
				}
				
				introShown	= true;
				this.repaint();
			}
			else
			{
				state	= 1;
				
				// logout music: we allow 5 seconds play with sleep and then logout
				playMidi("/logout.mid");							
				Pause.sleep(1000 * 5);
				
				// logout app
				Main.instance.destroyApp(true);
			}
		}		
	}

	/**
	 * Empty. The desktop is driven by the cycle of paint, moveCursor and repaint, not by a thread.
	 */
	public final void run()
	{
	}

	/**
	 * Only the fire key acts here, as a click at the cursor. With the start menu closed, it finds
	 * the topmost window under the cursor and passes the click to that window's buttons, text
	 * boxes and scroll bars. It then raises the window and starts or stops resizing or dragging;
	 * the title bar buttons only change frame here and act in keyReleased. After that it checks
	 * the start button and the menu's logout area. The key is stored in lastKey at the end.
	 */
	protected final void keyPressed(int keycode)
	{
		if(keycode == keyFire)
		{			
			if(!menuOpen)
			{
				for(index = 0; index < formCount; index++)
				{
					// The hit box leaves out the window's left and top edge pixels and reaches 3
					// px past its width and its total height (header plus content). The margin
					// takes in the resize corner. The single & evaluates every comparison.
					if(	isForm[index] & 
						(	(cursorX > forms[index].x) &
							(cursorY > forms[index].y) &
			
							(cursorX < forms[index].x + forms[index].width + 4) &
							(cursorY < forms[index].y + (forms[index].headerHeight + forms[index].contentHeight) + 4)))
					{
						overlapFound	= false;
						focusFound		= false;
						focusPos		= 0;
						
						// Finds the slot's stack position; if the slot is missing, the whole press
						// is dropped.
						while(!focusFound)
						{
							if(focusPos < focusOrder.length)
							{
								if(focusOrder[focusPos] == index)
								{
									focusFound	= true;
								}
								else
								{
									focusPos++;
								}
							}
							else
							{
								return;
							}
						}
	
						focusTarget	= focusPos;
						
						// detect if overlapping click area
						for(index2 = formCount - 1; index2 >= 0 ; index2--)
						{
							focusFound		= false;
							focusPos		= 0;
							
							while(!focusFound)
							{
								if(focusOrder[focusPos] == index2)
								{
									focusFound	= true;
								}
								else
								{
									focusPos++;
								}
							}							
							
							// overlapping document detected								
							if(	((focusPos < focusTarget) &						
								(index2 != index)) &							
								
								(cursorX > forms[index2].x) &
								(cursorY > forms[index2].y) &
								
								(cursorX < forms[index2].x + forms[index2].width + 4) &
								(cursorY < forms[index2].y + (forms[index2].headerHeight + forms[index2].contentHeight) + 4))
							{
								overlapFound	= true;								
							}
						}
												
						// no overlapping clickable areas found
						if(!overlapFound)
						{
	
							int i		= index;
	
							// cursor position relative to the document body
							int localX	= cursorX - forms[index].x;
							int localY	= cursorY - (forms[index].y + forms[index].headerHeight);
	
							// Control rectangles are compared against the body-relative y shifted
							// down by the header height.
							localY += forms[index].headerHeight;
	
							// buttons
							for(	forms[i].index = 0;
									forms[i].index < forms[i].buttonCount;
									forms[i].index++)
							{
								// Marks the button as held and redraws it pressed; keyReleased
								// later passes the release to the page through click.
								if(	(localX > forms[i].buttonX[forms[i].index]) &
									(localY > forms[i].buttonY[forms[i].index]) &
	
									(localX < forms[i].buttonX[forms[i].index] + forms[i].buttonWidth[forms[i].index]) &
									(localY < forms[i].buttonY[forms[i].index] + forms[i].buttonHeight[forms[i].index]))
								{
									forms[i].buttonPressed[forms[i].index] = true;
									
									forms[i].buttons[forms[i].index].drawButton(	forms[i].buttonLabels[forms[i].index],
																				forms[i].buttonWidth[forms[i].index],
																				forms[i].buttonHeight[forms[i].index],
																				forms[i].buttonPressed[forms[i].index]);
								}
							}
	
							// text boxes
							for(	forms[i].index = 0;
									forms[i].index < forms[i].textCount;
									forms[i].index++)
							{
								if(	(localX > forms[i].textX[forms[i].index]) &
									(localY > forms[i].textY[forms[i].index]) &
	
									(localX < forms[i].textX[forms[i].index] + forms[i].textWidth[forms[i].index]) &
									(localY < forms[i].textY[forms[i].index] + forms[i].textHeight[forms[i].index]))
								{
									// Opens the text entry screen with the box's current text, its
									// index and the page's pageId.
									Main.instance.showTextInput(	forms[i].textContents[forms[i].index],
																	forms[i].index,
																	forms[i].pageId);
								}
							}
	
							// scroll bars
							for(	forms[i].index = 0;
									forms[i].index < forms[i].scrollCount;
									forms[i].index++)
							{
								if(	(localX > forms[i].scrollX[forms[i].index]) &
									(localY > forms[i].scrollY[forms[i].index]) &
	
									(localX < forms[i].scrollX[forms[i].index] + forms[i].scrollWidth[forms[i].index]) &
									(localY < forms[i].scrollY[forms[i].index] + forms[i].scrollHeight[forms[i].index]))
								{
										// click near the top, move up
									if(localY <= forms[i].scrollY[forms[i].index] + 16)
									{
										forms[i].scrollBars[forms[i].index].update(true, false, forms[i].scrollWidth[forms[i].index], forms[i].scrollHeight[forms[i].index]);
									}
	
										// click near the bottom, move down
									if(localY >= forms[i].scrollY[forms[i].index] + forms[i].scrollHeight[forms[i].index] - 16)
									{
										forms[i].scrollBars[forms[i].index].update(false, true, forms[i].scrollWidth[forms[i].index], forms[i].scrollHeight[forms[i].index]);
									}
								}
							}
	
							// re-render
							if(focusOrder[0] == i)
							{
								forms[i].render(true, forms[i].width, forms[i].contentHeight);
							}
							else
							{
								forms[i].render(false, forms[i].width, forms[i].contentHeight);
							}
	
							// is not focused page
							if(focusOrder[0] != index)
							{
								focusFound		= false;
								focusPos		= 0;
	
								while(!focusFound)
								{
									if(focusOrder[focusPos] == index)
									{
										focusFound	= true;
									}
									else
									{
										focusPos++;
									}
								}
	
								// shift elements down one to insert clicked index at top of stack
								for(index2 = focusPos; index2 > 0; index2--)
								{
									focusOrder[index2] = focusOrder[index2 - 1];
								}
	
								focusOrder[0] = index;
	
								// set focused document to top
								for(	index2 = 0;
										index2 < formCount;
										index2++)
								{
									if(focusOrder[0] == index2)
									{
										forms[index2].render(true, forms[index2].width, forms[index2].contentHeight);
									}
									else
									{
										forms[index2].render(	false,
																forms[index2].width,
																forms[index2].contentHeight);
									}
								}
							}
	
							// click in lower right corner, set resizing
							if(	(cursorX > forms[i].x + forms[i].width - 4) &
								(cursorY > forms[i].y + forms[i].headerHeight + forms[i].contentHeight - 4) &
								
								(cursorX < forms[i].x + forms[i].width + 4) &
								(cursorY < forms[i].y + forms[i].headerHeight + forms[i].contentHeight + 4) &
								
								!maximised[i])
							{
								resizeOffsetX	= cursorX - forms[i].width;
								resizeOffsetY	= cursorY - (forms[i].headerHeight + forms[i].contentHeight);
	
								resizing[i]		= !resizing[i];
							}
							
							// click in document header, set dragging
							if(	(cursorX > forms[i].x + 2) &
								(cursorY > forms[i].y + 2) &
								
								(cursorX < forms[i].x + forms[i].width + 4) &
								(cursorY < forms[i].y + forms[i].headerHeight + 4) &
								
								!resizing[i])
							{
								// click on interface buttons, not dragging
								if(!dragging[i])
								{
									// minimise
									if(cursorSprite.collidesWith(forms[i].minSprite, true))
									{
										forms[i].minSprite.setFrame(1);
										return;
									}
	
									// maximise/reduce
									if(cursorSprite.collidesWith(forms[i].maxSprite, true))
									{
										// reduce maximized size to original size
										if(maximised[i])
										{
											// Frame 3 is the pressed restore button and frame 1
											// the pressed maximise button; on release keyReleased
											// sets 0 or 2.
											forms[i].maxSprite.setFrame(3);
										}
										// maximize to full screen
										else
										{
											forms[i].maxSprite.setFrame(1);
										}

										return;
									}

									// close
									if(cursorSprite.collidesWith(forms[i].closeSprite, true))
									{
										forms[i].closeSprite.setFrame(1);
										return;
									}
								}

								if(!dragging[i])
								{
									// ignore grabbing if document is maximized
									if(!maximised[i])
									{
										grabOffsetX	= cursorX - forms[i].x;
										grabOffsetY	= cursorY - forms[i].y;							
										
										dragging[i]	= true;
									}
								}
								else
								{
									dragging[i] = false;
								}
							}
	
							// ensures that we don't go through every iteration
							index	= formCount;
						}

					}
				}
			}
	
			// menu button pushed
			if(cursorSprite.collidesWith(menuSprite, true))
			{
				menuOpen	= !menuOpen;
	
				return;
			}
	
			// logout button pushed
			if(menuOpen &
				(cursorX > 18) &
				(cursorY > getHeight() - 45) &
	
				(cursorX < 114) &
				(cursorY < getHeight() - 17))
			{
				state = 3;	
				introShown = false;
				repaint();
			}
		}
		
		lastKey = keycode;
	}
	
	/**
	 * Finishes fire-key clicks on the top window only. It passes the release to the page's click,
	 * resets the title bar button frames, and carries out maximise, restore and close. Every
	 * release clears lastKey, which stops moveCursor from stepping the cursor.
	 */
	protected final void keyReleased(int keycode)
	{
		for(index = 0; index < formCount; index++)
		{			
			// button or text entry release, on the top form only: the press has put the topmost
			// form under the cursor at focusOrder[0]
			if(	(keycode == keyFire) &						
				(focusOrder[0] == index) &
				(cursorX > forms[index].x) &
				(cursorY > forms[index].y) &
				
				(cursorX < forms[index].x + forms[index].width + 4) &
				(cursorY < forms[index].y + (forms[index].headerHeight + forms[index].contentHeight) + 4))
			{			
				// These coordinates are relative to the body below the header, unlike the
				// header-inclusive ones used for the control hit tests in keyPressed.
				forms[index].click(	cursorX - forms[index].x,
									cursorY - (forms[index].y + forms[index].headerHeight));		
				
				if(focusOrder[0] == index)
				{
					forms[index].render(true, forms[index].width, forms[index].contentHeight);
				}
				else
				{
					forms[index].render(false, forms[index].width, forms[index].contentHeight);
				}			
			}
			
			// if not dragging
			if(	(keycode == keyFire) &
				(focusOrder[0] == index) &
				(!dragging[index]) &
				(!menuOpen) &
				
				isForm[index])
			{				
				// minimise
				if(cursorSprite.collidesWith(forms[index].minSprite, true))
				{
					forms[index].minSprite.setFrame(0);
				}
				
				// maximise/reduce
				if(cursorSprite.collidesWith(forms[index].maxSprite, true))
				{
					// reduce back to original size
					if(maximised[index])
					{
						// Puts back the geometry saved when the window was maximised; newWidth is
						// kept equal to width.
						maximised[index]			= false;
						
						forms[index].x				= savedX[index];
						forms[index].y				= savedY[index];
						forms[index].width			= savedWidth[index];
						forms[index].newWidth		= forms[index].width;
						forms[index].contentHeight	= savedHeight[index];
	
						if(focusOrder[0] == index)
						{
							forms[index].render(true, forms[index].width, forms[index].contentHeight);
						}					
						else
						{
							forms[index].render(false, forms[index].width, forms[index].contentHeight);
						}
						
						forms[index].maxSprite.setFrame(0);
					}
					// maximize to full screen
					else
					{
						// Saves the current geometry, then spreads the window from 2 px off the
						// top left corner across the screen width, with a content height of the
						// screen height less 31 (289 on a 320 px screen). Resizing is cleared.
						maximised[index]			= true;
	
						savedX[index]		= forms[index].x;
						savedY[index]		= forms[index].y;
						savedWidth[index]	= forms[index].width;
						savedHeight[index]	= forms[index].contentHeight;
	
						forms[index].x				= -2;		
						forms[index].y				= -2;
						forms[index].width			= (getWidth() - 1);
						forms[index].newWidth		= forms[index].width;
						forms[index].contentHeight	= (getHeight() - 31);
	
						resizing[index]		= false;
	
						if(focusOrder[0] == index)
						{
							forms[index].render(true, forms[index].width, forms[index].contentHeight);
						}					
						else
						{
							forms[index].render(false, forms[index].width, forms[index].contentHeight);
						}
						
						forms[index].maxSprite.setFrame(2);
					}				
				}
	
				// close
				if(cursorSprite.collidesWith(forms[index].closeSprite, true))
				{
					// Prints the top two stack entries and the first two isForm flags to standard
					// output, both before and after the close.
					System.out.println("////////");
					System.out.println("focus[0]=" + focusOrder[0]);
					System.out.println("focus[1]=" + focusOrder[1]);
					System.out.println("isform[0]=" + isForm[0]);
					System.out.println("isform[1]=" + isForm[1]);
					System.out.println("////////");
					
					forms[index].closeSprite.setFrame(0);
					
					focusFound		= false;
					focusPos		= 0;
					
					// Only the top window can be closed here, so this search ends at position 0.
					while(!focusFound)
					{
						if(focusOrder[focusPos] == index)
						{
							focusFound	= true;
						}
						else
						{
							focusPos++;
						}
					}
	
					// the windows after the closed slot move up one slot with their per-slot state
					for(index2 = index; index2 < formCount - 1; index2++)
					{
						forms[index2]			= forms[index2 + 1];
						forms[index2].pageId	= index2;
						dragging[index2]		= dragging[index2 + 1];
						resizing[index2]		= resizing[index2 + 1];
						maximised[index2]		= maximised[index2 + 1];
						savedX[index2]			= savedX[index2 + 1];
						savedY[index2]			= savedY[index2 + 1];
						savedWidth[index2]		= savedWidth[index2 + 1];
						savedHeight[index2]		= savedHeight[index2 + 1];
					}
					
					// remove the closed document from the focus order
					for(index2 = focusPos; index2 < formCount; index2++)
					{
						// When formCount is 10, the last step reads past the end of focusOrder.
						// The exception is caught, and that position keeps its value until it is
						// overwritten below.
						try
						{
							focusOrder[index2] = focusOrder[index2 + 1];
						}
						catch(Exception e)
						{
						}
					}									

					// the stack entries of the moved windows follow them
					for(index2 = 0; index2 < formCount - 1; index2++)
					{
						if(focusOrder[index2] > index)
						{
							focusOrder[index2]--;
						}
					}
					
					// The freed stack position gets the freed last slot, and after formCount is
					// decreased that slot, the new formCount, is unflagged, so it is no longer
					// drawn or re-rendered.
					focusOrder[formCount - 1] = formCount - 1;
					
					formCount--;		
					
					isForm[formCount] = false;
					
					// set focused document to top
					for(	index2 = 0;
							index2 < 10;
							index2++)
					{
						if(isForm[index2])
						{
							if(focusOrder[0] == index2)
							{
								forms[index2].render(true, forms[index2].width, forms[index2].contentHeight);
							}
							else
							{
								forms[index2].render(false, forms[index2].width, forms[index2].contentHeight);
							}
						}
					}			
					
					System.out.println("////////");
					System.out.println("focus[0]=" + focusOrder[0]);
					System.out.println("focus[1]=" + focusOrder[1]);
					System.out.println("isform[0]=" + isForm[0]);
					System.out.println("isform[1]=" + isForm[1]);
					System.out.println("////////");
				}					
			}
		}
		
		lastKey = 0;
	}

	/**
	 * Runs once per desktop frame. It steps the cursor one pixel in the held direction and clamps
	 * it to the screen. It then moves a carried window so the grab offset is kept, applies a
	 * resize with its minimum size, sleeps 1 ms and requests the next paint.
	 */
	private void moveCursor()
	{
		if(lastKey == keyLeft)
	    {	        	
	    	cursorX--;
	    	
	    	for(	index = 0;
					index < formCount;
					index++)
			{
				// While any window is being dragged or resized, the step is undone if the cursor
				// then lies below the taskbar top, getHeight() - 14.
				if(dragging[index] | resizing[index])
				{
					cursorSprite.setPosition(cursorX, cursorY);
					
					// if cursor hangs off bottom of screen then reverse
					if(cursorY > (getHeight() - 14))
					{	        					
						cursorX++;
					}    				    					
				}
			}
	    }

		if(lastKey == keyRight)
	    {	        	
	    	cursorX++;
	    	
	    	for(	index = 0;
					index < formCount;
					index++)
			{
				if(dragging[index] | resizing[index])
				{
					cursorSprite.setPosition(cursorX, cursorY);
					
					// if cursor hangs off bottom of screen then reverse
					if(cursorY > (getHeight() - 14))
					{	        					
						cursorX--;
					}    				    					
				}
			}
	    }

		if(lastKey == keyUp)
	    {	        	
	    	cursorY--;
	    	
	    	for(	index = 0;
					index < formCount;
					index++)
			{
				if(dragging[index] | resizing[index])
				{
					cursorSprite.setPosition(cursorX, cursorY);
					
					// if cursor hangs off bottom of screen then reverse
					if(cursorY > (getHeight() - 14))
					{	        					
						cursorY++;
					}    				    					
				}
			}
	    }

		if(lastKey == keyDown)
	    {	        	
	    	cursorY++;
	    	
	    	for(	index = 0;
					index < formCount;
					index++)
			{
				if(dragging[index] | resizing[index])
				{
					cursorSprite.setPosition(cursorX, cursorY);
					
					// if cursor hangs off bottom of screen then reverse
					if(cursorY > (getHeight() - 14))
					{	        					
						cursorY--;
					}    				    					
				}
			}
	    }

		// Clamps the cursor to 0 through getWidth()-1 across and 0 through getHeight()-1 down,
		// whether or not a window is carried.
		if(cursorX < 0)
	    {
	        cursorX = 0;
	    }

		if(cursorY < 0)
	    {
	        cursorY = 0;
	    }

		if(cursorX > getWidth() - 1)
	    {
	        cursorX = getWidth() - 1;
	    }

		if(cursorY > getHeight() - 1)
	    {
	        cursorY = (getHeight() - 1);
	    }

	    cursorSprite.setPosition(cursorX, cursorY);

		for(	index = 0;
				index < formCount;
				index++)
		{
		    // grabOffsetX/Y is a single pair shared by all slots. Each dragging window is placed
		    // at the cursor minus that pair and re-rendered every frame, even when the cursor has
		    // not moved.
		    if(dragging[index])
		    {
		    	forms[index].x	= cursorX - grabOffsetX;		    	
		    	forms[index].y	= cursorY - grabOffsetY;
		    
		        if(focusOrder[0] == index)
		        {
					forms[index].render(	true,
											forms[index].width,
											forms[index].contentHeight);
		        }					
		        else
		        {
					forms[index].render(	false,
											forms[index].width,
											forms[index].contentHeight);
		        }
		    }
		}

		for(	index = 0;
			index < formCount;
			index++)
		{

			// Width and content height follow the cursor's movement since the press. Below 69 px
			// of width or 10 px of content height they are held at that minimum, and the cursor is
			// pulled back to the matching edge. For example, with resizeOffsetX 50, cursor x 110
			// would give a width of 60, so the width becomes 69 and the cursor moves to 119.
			if(resizing[index])
			{
				forms[index].newWidth			= cursorX - resizeOffsetX;
				forms[index].contentHeight		= cursorY - (resizeOffsetY + forms[index].headerHeight);
	
				if(forms[index].contentHeight < 10)
				{
					forms[index].contentHeight		= 10;
					cursorY				= resizeOffsetY + forms[index].headerHeight + 10;
	
					cursorSprite.setPosition(cursorX, cursorY);
				}
	
				if(forms[index].newWidth < 69)
				{
					forms[index].newWidth			= 69;
					cursorX				= resizeOffsetX + 69;
	
					cursorSprite.setPosition(cursorX, cursorY);
				}
	
				forms[index].width	= forms[index].newWidth;

				if(focusOrder[0] == index)
				{
					forms[index].render(	true,
											forms[index].width,
											forms[index].contentHeight);
				}					
				else
				{
					forms[index].render(	false,
											forms[index].width,
											forms[index].contentHeight);
				}
			}
		}

		// The repaint schedules the next desktop frame, and that frame calls this method again.
		Pause.sleep(1);
		
		repaint();
	}

	/**
	 * Nearest-neighbour resize with integer division: target pixel (i, j) copies source pixel
	 * (i·srcWidth/width, j·srcHeight/height). Scaling 120 px wide to 240 takes source column 75
	 * for target column 150, so each source pixel fills two target pixels. The result keeps alpha.
	 */
	private static Image scaleImage(Image src, int width, int height)
	{
		int[] pixels	= new int[(src.getWidth() * src.getHeight())];
		
		src.getRGB(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());

		int srcWidth	= src.getWidth();
		int srcHeight	= src.getHeight();

		int[] scaled	= new int[width * height];

		int i;
		int j;

		// nearest-neighbour sampling from the source pixels
		for(j = 0; 
			j < height; 
			j++)
		{
			int srcRow = j * srcHeight / height;

			for(i = 0; 
				i < width; 
				i++)
			{
				scaled[width * j + i] = pixels[srcWidth * srcRow + i * srcWidth / width];
			}
		}

		return(Image.createRGBImage(scaled, width, height, true));
	}
	
	/**
	 * Plays a MIDI resource once. realize and prefetch acquire the player's resources before
	 * start, and setLoopCount(1) stops it after one pass. Any failure, from a missing resource to
	 * an unsupported player, is caught and the desktop goes on without sound.
	 */
	private void playMidi(String filename)
	{
		try
		{
			// the player of the music before is let go first
			if(midiPlayer != null)
			{
				midiPlayer.close();
			}
			midiPlayer = Manager.createPlayer(getClass().getResourceAsStream(filename), "audio/midi");
			midiPlayer.realize();
			midiPlayer.prefetch();
			midiPlayer.setLoopCount(1);
			midiPlayer.start();
		}
		catch(Exception e)
		{

		}
	}
}
