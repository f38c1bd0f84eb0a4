import java.util.Calendar;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Full-screen desktop canvas: it draws the windows, the taskbar, the clock and the start menu, and
 * moves a cursor with the arrow keys. FIRE acts as the mouse button.
 */
public class win extends Canvas implements Runnable {
	
	public BitmapFont fc=new  BitmapFont();//класс для текста
	public logothread th=new logothread();
	
	public boolean polbol[];//был ли клик в заголовке окна
	public boolean formres[];//был ли клик в зоне изменения размера
	
	public boolean puskformbol=false;//состояние меню пуск
		
		public boolean otherform=false;//есть ли другие окна под мышью
		public boolean foci=false;//для проверки фокусa
		public int fociint;
		public int this_focus;//фокус этого окна
		
		//hours
		public int howi,hohe,hox,hoy;
		
			public int keup;
			public int kedown;
			public int keright;
			public int keleft;
			public int kefire;
		
			public int cux;
			public int cuy;
			public int cupolx;
			public int cupoly;
			public int curesx;
			public int curesy;
			public Image cur;
			public Image downi;//фон панели задач
			public Image puski;
			public Image hours;//фон часиков
			public Image puskform;//картинка формы пуска
			
			public Sprite cur2;
			public Sprite down;
			public Sprite pusk;
			
			public Calendar cal;		 
			public StringBuffer time;
		
			public Image hoursi;
			public Graphics h;
			/**
			 * Z-order of window indices. focus[0] is the topmost, active window, and a lower
			 * position means the window is drawn later, so it lies above.
			 */
			public int [] focus;
			public int focint;
			
			public int ke;
			/**
			 * Loop counter shared by paint, the key handlers and dvig. Every loop sets it again
			 * before use.
			 */
			public int i;
			public int i2;//2 индекс
			public int formnum;//кол-во запущенных программ
			public int otherformint;
			
			public boolean isform[];//какие программы запущены
			public FormClass formclass[];
		
	
	public win () 
	{
			keup=getKeyCode(UP);
			kedown=getKeyCode(DOWN);
			keright=getKeyCode(RIGHT);
			keleft=getKeyCode(LEFT);
			kefire=getKeyCode(FIRE);
		
		polbol=new boolean[10];
		formres=new boolean[10];
		
		setFullScreenMode(true);		
		try {//картиночки
			this.downi=Image.createImage("/downbar.png");
			this.puskform =Image.createImage("/puskform.png");
			this.hours=Image.createImage("/hours.png");
			this.puski=Image.createImage("/pusk.png");
			this.cur=Image.createImage("/cur.png");
			this.cur2=new Sprite (Image.createImage("/cur2.png"),1,1);
		}
		catch (Exception e) {}
		
		
		// The taskbar is stretched to the screen width and is 14 px tall. paint draws it in the
		// bottom 14 px, and dvig keeps a dragging or resizing cursor out of that band.
		downi=win.resize_image(downi,getWidth(),14);
		pusk=new Sprite(puski,11,11);
		puski=null;
		cur2.setVisible(true);
		pusk.setVisible(true);
		cux=getWidth()/2;
		cuy=getHeight()/2;
		pusk.setPosition(2,getHeight()-12);
		// The clock is 50 px wide and sits 2 px from the right edge.
		hox=getWidth()-52;
		hoy=getHeight()-11;
		//часики
		hohe=10;
		howi=50;
		
		//рисование часиков (для красоты)
		hoursi=Image.createImage(howi,hohe);
		h=hoursi.getGraphics();
		h.setColor(195,199,203);
		h.fillRect(1,1,howi-2,hohe-2);
		// The frame is built from 2x2 tiles of hours: corners from (0,0), (2,0), (0,2), (2,2),
		// edges from offsets of 1. So hours must be at least 4x4.
		h.drawRegion ( hours,0,0,2, 2,0, 0 , 0,Graphics.TOP|Graphics.LEFT);
		h.drawRegion ( hours,2,0,2, 2,0, howi-2 , 0,Graphics.TOP|Graphics.LEFT);
		h.drawRegion ( hours,0,2,2, 2,0, 0 , hohe-2,Graphics.TOP|Graphics.LEFT);
		h.drawRegion ( hours,2,2,2, 2,0, howi-2 , hohe-2,Graphics.TOP|Graphics.LEFT);
		
			// Edges are tiled every 2 px between the corners, so with howi=50 the top edge covers
			// x=2..46.
			for (int ix=2;ix<howi-2;ix+=2)
			{
				h.drawRegion ( hours,1,0,2, 2,0, ix , 0,Graphics.TOP|Graphics.LEFT);
			}
			for (int iy=2;iy<hohe-2;iy+=2)
			{
				h.drawRegion ( hours,0,1,2, 2,0, 0 , iy,Graphics.TOP|Graphics.LEFT);
			}
			for (int ix2=2;ix2<howi-2;ix2+=2)
			{
				h.drawRegion ( hours,1,2,2, 2,0, ix2 , hohe-2,Graphics.TOP|Graphics.LEFT);
			}
			for (int iy2=2;iy2<hohe-2;iy2+=2)
			{
				h.drawRegion ( hours,2,1,2, 2,0, howi-2 , iy2,Graphics.TOP|Graphics.LEFT);
			}
		
		fc.load("ArialNarrow8");
		fc.setColor(255,0,0,0);
		
		//======================================
		focus= new int[10];
		for (i=0;i<10;i++)
			focus[i]=i;
		// Gives the initial order [3,2,1,0,4,...], so window 3 is on top. It is the only window
		// built active (true).
		focus[0]=3;focus[1]=2;focus[2]=1;focus[3]=0;
		//========================
		
		//формы===============================================================
			isform= new boolean[10];isform[0]=true;isform[1]=true;isform[2]=true;isform[3]=true;
			formclass =new FormClass[10];
			
			formclass[0] =new FormClass("/formico.png","Окно",100,100,false);formclass[0].polx=0;formclass[0].poly=0;//окно0
			formclass[0].resize_form(false,100,100);
			
			formclass[1] =new FormClass("/formico.png","Окно2",100,100,false);formclass[1].polx=50;formclass[1].poly=50;//окно2
			formclass[1].resize_form(false,100,100);
			
			formclass[2] =new FormClass("/formico.png","Окно3",100,100,false);formclass[2].polx=100;formclass[2].poly=100;//окно3
			formclass[2].resize_form(false,100,100);
			
			formclass[3] =new FormClass("/formico.png","Окно4",100,100,true);formclass[3].polx=150;formclass[3].poly=150;//окно4
			formclass[3].resize_form(true,100,100);
			
		formnum=4;
			
			
	}
	
		public void paint(Graphics g)
		{
		g.setColor(255,255,255);
		g.fillRect(0,0,getWidth(),getHeight());
		
		
		//бегаем по окнам
		for (i=formnum;i>=0;i--)
		{
			if (isform[focus[i]])
				formclass[focus[i]].paint(g,formclass[focus[i]].polx,formclass[focus[i]].poly);
		}
			
		g.drawImage(downi,0,getHeight()-14,Graphics.TOP|Graphics.LEFT);//нижняя панель задач
		
		
		g.drawImage(hoursi,hox,hoy,Graphics.TOP|Graphics.LEFT);//часики
		pusk.paint(g);
		g.setColor(0,0,0);//черный цвет на всякий случай
		cal = Calendar.getInstance ();
			time = new StringBuffer ();
			
			int hour = cal.get (Calendar.HOUR_OF_DAY);
			// Zero-padding, so 9:05 prints as "09:05".
			if (hour < 10)time.append (0);
			time.append (hour).append (':');
			
			int minute = cal.get (Calendar.MINUTE);
			if (minute < 10)time.append (0);
			time.append (minute);

			fc.drawString(g,time.toString(),hox+2,hoy-2);
		
		//меню пуск
		if (puskformbol)
			g.drawImage(puskform,0,getHeight()-128,Graphics.TOP|Graphics.LEFT);
		
		//курсор
		g.drawImage(cur,cux,cuy,Graphics.TOP|Graphics.LEFT);
		// paint calls dvig, and dvig calls repaint, so the canvas keeps redrawing and keeps moving
		// the cursor while a key is held.
		dvig();
	}
		
		public void run() {
			
		}
	
		
		 protected void keyPressed(int keyCode) {
	
			if (keyCode==kefire)//если кнопка нажатаа 
			{
				//бегаем по окнам
				if (!puskformbol)//если меню пуск не раскрыто
					for (i=0;i<formnum;i++)
{
	
if (isform[i])//если эта форма существует
				if (cux>formclass[i].polx & cuy>formclass[i].poly & cux<(formclass[i].polx+formclass[i].polw) & cuy<formclass[i].poly+formclass[i].polh+formclass[i].formh)//если ткнули в окно
				{
				
					//===================================================
					//ПРОВЕРКА НА ТО, АКТИВНО ЛИ ОКНО
					otherform=false;foci=false;fociint=0;
					while (foci==false)//ищем нужное нам число в массиве
					{
						// Gives up if the window is not in the first 10 focus slots.
						if (fociint>=10)
							return;
						if (focus[fociint]==i)
							{foci=true;}
						else
							fociint++;
					}
					this_focus=fociint;
					
					
					for (i2=formnum-1;i2>-1;i2--)
					{
						foci=false;fociint=0;
					while (foci==false)//ищем нужное нам число в массиве
					{
						if (focus[fociint]==i2)
							{foci=true;}
						else
							fociint++;
					}
					
						// Only windows earlier in focus, which are above this one, can cover it.
						if (fociint<this_focus & i2!=i)//если форма есть над этой
						{
							if (cux>formclass[i2].polx & cuy>formclass[i2].poly & cux<(formclass[i2].polx+formclass[i2].polw) & cuy<formclass[i2].poly+formclass[i2].polh+formclass[i2].formh)//то форма не активна если есть форма => to otherform
							{
								otherform=true;
								otherformint=i2;
							}
						}
					}
					
					if (otherform==false)//если ни одной формы над ней нет
					{//переключаем фокус->эта форма всплывает ->активируется
						// Client coordinates: y is measured from below the title bar.
						form_mousedown(i,cux-formclass[i].polx,cuy-(formclass[i].poly+formclass[i].polh));
					//============================================
					if (focus[0]!=i)//если окно не сверху, поднимаем его
					{
						foci=false;fociint=0;
					while (foci==false)//ищем нужное нам число в массиве
					{
						if (focus[fociint]==i)
							{foci=true;}
						else
							fociint++;
					}
						// Shifts the windows above down one slot and puts this one at the top.
						// Then only focus[0] is rebuilt as active.
						for (i2=fociint;i2>0;i2--)//сдвигаем
						{
							focus[i2]=focus[i2-1];
						}
						focus[0]=i;
						for (i2=0;i2<formnum;i2++)//меняем активные окна
						{
							if (focus[0]==i2)
							{
								formclass[i2].resize_form(true,formclass[i2].polw,formclass[i2].formh);
							}
							else
							{
								formclass[i2].resize_form(false,formclass[i2].polw,formclass[i2].formh);
							}
						}
					}
					//если ткнули в угол изменения размера
					if ((cux>formclass[i].polx+formclass[i].polw-10 & (cuy>formclass[i].poly+formclass[i].polh+formclass[i].formh-10))& cux<formclass[i].polx+formclass[i].polw+1 & cuy<formclass[i].poly+formclass[i].polh+formclass[i].formh+1)
				{
					// Anchors the resize so that formw = cux - curesx. With polw=100 and cux=145,
					// curesx=45, and moving to 155 gives formw=110.
					curesx=cux-formclass[i].polw;
					curesy=cuy-(formclass[i].polh+formclass[i].formh);
					
					formres[i]=!formres[i];
				}
					//=============================================
					//если ткнули в перетащить
					if (cux>formclass[i].polx+2 & cuy>formclass[i].poly+2 & cux<(formclass[i].polx+formclass[i].polw+4) & cuy<(formclass[i].poly+formclass[i].polh+4)& formres[i]==false)
					{
						
						//проверка на крестики
			if (polbol[i]==false)
			{
				// Title buttons only show their pressed frame here and return. The action happens
				// on release.
				if (cur2.collidesWith(formclass[i].min,true))//если ткнули в свернуть
					{
						formclass[i].min.setFrame(1);
						return;
					}
				if (cur2.collidesWith(formclass[i].max,true))//если ткнули в развернуть
					{
						formclass[i].max.setFrame(1);
						return;
					}
				if (cur2.collidesWith(formclass[i].clo,true))//если ткнули в закрыть
					{
						formclass[i].clo.setFrame(1);
						return;
					}
			}			
						//===============================================
						//перетаскивание окна
						if (polbol[i]==false)	//если нет
						{//режим полета
							// The first press picks the window up and keeps the cursor offset. The
							// next press drops it.
							cupolx=cux-formclass[i].polx;
							cupoly=cuy-formclass[i].poly;
							polbol[i]=true;
						}
						else//если да
						{
							polbol[i]=false;//приземлить курсор
						}
					}//перетащить
				// Ends the scan only once an uncovered window has taken the click. A covered
				// window lets the scan go on, so the window above it gets the click.
				i=formnum;//выход из цикла
				}
}
				}//бегаем по окнам
				
				if (cur2.collidesWith(pusk,true))//если ткнули в кнопку пуск
						{
							puskformbol=!puskformbol;//раскрываем или закрываем меню пуск
							return;
						}
				// Exit item of the open start menu: x 18..114 and y from height-45 to height-17,
				// bounds excluded.
				if (puskformbol & cux>18 & cuy>getHeight()-45 & cux<114 & cuy<getHeight()-17) //если ткнули в выход
							{
						Main.instance.destroyApp(true);
							}
				
				
			}//курсор нажат
			
			// Remembers the held key, so dvig repeats the step on every frame until release.
			ke=keyCode;
		}

		protected void keyReleased(int keyCode) {
			for (i=0;i<formnum;i++)
{
				
				
			if (keyCode==kefire)//если кнопка нажатаа 
				if (focus[0]==i & cux>formclass[i].polx & cuy>formclass[i].poly & cux<(formclass[i].polx+formclass[i].polw) & cuy<formclass[i].poly+formclass[i].polh+formclass[i].formh)//если ткнули в окно
				{
						// A release goes to the top window only: the press has put the uncovered
						// window under the cursor at focus[0].
						form_mouseup(i,cux-formclass[i].polx,cuy-(formclass[i].poly+formclass[i].polh));
				}
				
				
				//кнопки заголовка
				if (keyCode==kefire & focus[0]==i & polbol[i]==false& puskformbol==false & isform[i])
				{
					//=========================================
					//проверка на крестики
				if (cur2.collidesWith(formclass[i].min,true))//если ткнули в свернуть
				{
					formclass[i].min.setFrame(0);
				}
				if (cur2.collidesWith(formclass[i].max,true))//если ткнули в развернуть
				{
					formclass[i].polx=1;formclass[i].poly=1;
					formclass[i].polw=getWidth()-2;
					formclass[i].formw=formclass[i].polw;
					formclass[i].formh=getHeight()-33;
					if (focus[0]==i)
							{
								formclass[i].resize_form(true,formclass[i].polw,formclass[i].formh);
							}
							else
							{
								formclass[i].resize_form(false,formclass[i].polw,formclass[i].formh);
							}
					formclass[i].max.setFrame(0);
				}
				if (cur2.collidesWith(formclass[i].clo,true))//если ткнули в закрыть
				{
					formclass[i].clo.setFrame(0);
					
					//вырезаем
					foci=false;fociint=0;
					while (foci==false)//ищем нужное нам число в массиве
					{
						if (focus[fociint]==i)
							{foci=true;}
						else
							fociint++;
					}
					
					
					// Removes the window from the z-order. For example [2,3,1,0] with 3 closed
					// gives [2,1,0], and formnum goes from 4 to 3.
					for (i2=fociint;i2<formnum-1;i2++)//сдвигаем
					{
						focus[i2]=focus[i2+1];
					}
					formnum=formnum-1;//кол-во запущенных программ
					
					// The windows after the closed one move up one slot with their state, and
					// their z-order entries follow them; the freed last slot goes to the end of
					// the z-order and is no longer a window.
					for (i2=i;i2<formnum;i2++)//сдвигаем
					{
						formclass[i2]=formclass[i2+1];
						polbol[i2]=polbol[i2+1];
						formres[i2]=formres[i2+1];
					}
					for (i2=0;i2<formnum;i2++)
					{
						if (focus[i2]>i)
							focus[i2]--;
					}
					focus[formnum]=formnum;
					isform[formnum]=false;
					
							for (i2=0;i2<10;i2++)//меняем активные окна
							{
								if (isform[i2])//если форма существует
								{
									if (focus[0]==i2)
										formclass[i2].resize_form(true,formclass[i2].polw,formclass[i2].formh);
									else
										formclass[i2].resize_form(false,formclass[i2].polw,formclass[i2].formh);
								}	
							}
				}	
					
			}
			}

			
			// Stops the cursor movement done in dvig.
			ke=0;
			}
		
		public void dvig()
		{
			//курсор
			if (ke==keleft)
				{
					cux=cux-1;
				for (i=0;i<formnum;i++)
				{
				if (polbol[i]|formres[i])
					{cur2.setPosition(cux,cuy);
					// While dragging or resizing, a step into the taskbar band is undone.
					if (cuy>getHeight()-14)
						cux=cux+1;
				}
				}
			}
			if (ke==keright){
				cux=cux+1;
				for (i=0;i<formnum;i++)
				{
				if (polbol[i]|formres[i])
					{cur2.setPosition(cux,cuy);
					if (cuy>getHeight()-14)
						cux=cux-1;
				}
				}
			}
			if (ke==keup)
			{
				cuy=cuy-1;
				for (i=0;i<formnum;i++)
				{
				if (polbol[i]|formres[i])
					{cur2.setPosition(cux,cuy);
					if (cuy>getHeight()-14)
						cuy=cuy+1;
				}
				}
			}
			if (ke==kedown)
			{
				cuy=cuy+1;
				for (i=0;i<formnum;i++)
				{
				if (polbol[i]|formres[i])
					{cur2.setPosition(cux,cuy);
					if (cuy>getHeight()-14)
						cuy=cuy-1;
				}
				}
			}
			if (cux<0)
				cux=0;
			if (cuy<0)
				cuy=0;
			if (cux>getWidth()-1)
				cux=getWidth()-1;
			if (cuy>getHeight()-1)
				cuy=getHeight()-1;
			
			
			cur2.setPosition(cux,cuy);
			
			//перетаскивание окон
			for (i=0;i<formnum;i++)
				{
			
				if (polbol[i]==true)
					{
					
					// A dragged window follows the cursor and keeps the offset taken when it was
					// picked up.
					formclass[i].polx=cux-cupolx;
					formclass[i].poly=cuy-cupoly;
					if (focus[0]==i)//меняем активные окна
							formclass[i].resize_form(true,formclass[i].polw,formclass[i].formh);
							
							else
								formclass[i].resize_form(false,formclass[i].polw,formclass[i].formh);
							
					}
				}
			
			//изменение окна курсором
			for (i=0;i<formnum;i++)
			{
				if (formres[i]==true)
				{
				formclass[i].formw=cux-curesx;
				formclass[i].formh=cuy-(curesy+formclass[i].polh);
				// Minimum client size is 69x10. The cursor is pulled back so it stays on the
				// corner.
				if (formclass[i].formh<10)
					{
						formclass[i].formh=10;
						cuy=curesy+formclass[i].polh+10;
						cur2.setPosition(cux,cuy);
				}
					if (formclass[i].formw<69)
					{
						formclass[i].formw=69;
						cux=curesx+69;
						cur2.setPosition(cux,cuy);
					}
				formclass[i].polw=formclass[i].formw;
				
				if (focus[0]==i)
							{
								formclass[i].resize_form(true,formclass[i].polw,formclass[i].formh);
							}
							else
							{
								formclass[i].resize_form(false,formclass[i].polw,formclass[i].formh);
							}
				}
			}
			
			th.sle(1);
			repaint();
		}
		
		
		
		
		
		
	/**
	 * Nearest-neighbour scaling that keeps the alpha channel.
	 */
	public static Image resize_image(Image src_i,int w, int h)
	{
		
		int[] rgb_Array;
 		rgb_Array  = new int[src_i.getWidth()*src_i.getHeight()];
 		src_i.getRGB(rgb_Array, 0, src_i.getWidth(), 0, 0, src_i.getWidth(),src_i.getHeight());
		rgb_Array=reescalaArray(rgb_Array,src_i.getWidth(),src_i.getHeight(), w, h);
 	    return Image.createRGBImage(rgb_Array, w, h, true);
	}
		
		
	private static int[] reescalaArray( int ini[], int ancho, int alto, int nuevoAncho, int nuevoAlto) 
	{ 
		
		int[] fin=new int[nuevoAncho*nuevoAlto]; 
		int posX=0; 
		int posY=0; 
		for(int j=0;j<nuevoAlto;j++) { 
			// Integer division picks the source pixel. Going from a width of 10 to 20, outputs 0
			// and 1 both take source pixel 0, and 2 and 3 take pixel 1.
			posY=j*alto/nuevoAlto; 
			for(int i=0;i<nuevoAncho;i++) { 
				posX=i*ancho/nuevoAncho; 
				fin[(j*nuevoAncho)+i]=ini[(posY*ancho)+posX]; 
			} 
		} 

		return fin; 
} 
	/**
	 * Passes the press on, then rebuilds the window with its current active state.
	 */
	public void form_mousedown(int index,int x,int y)
	{
		formclass[index].mouse_down(x,y);
		
		if (focus[0]==index)
							{
								formclass[index].resize_form(true,formclass[index].polw,formclass[index].formh);
							}
							else
							{
								formclass[index].resize_form(false,formclass[index].polw,formclass[index].formh);
							}
	}
	public void form_mouseup(int index,int x,int y)
	{
		formclass[index].mouse_up(x,y);
		
		if (focus[0]==index)
							{
								formclass[index].resize_form(true,formclass[index].polw,formclass[index].formh);
							}
							else
							{
								formclass[index].resize_form(false,formclass[index].polw,formclass[index].formh);
							}
	}
	}
