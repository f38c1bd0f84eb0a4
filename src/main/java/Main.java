import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet implements CommandListener
{
	private Display display;

	public static Main instance;

	private DesktopCanvas game;
	
	public Main()
	{
		instance = this;
	}

	private Command textOkCommand = new Command("Ок", Command.OK, 1);
	private Command listOkCommand = new Command("Ок", Command.OK, 1);
	private List menuList; 
	private TextBox inputBox;

	private int editCol;
	private int editRow;
	
	public void startApp()
	{
		// startApp runs again after pauseApp, so the menu is built and shown only on the first
		// start; later calls keep the current screen.
		if (display == null)
		{
			display = Display.getDisplay(this);
			
			String[] items = { "Запуск", "Настройки", "Выход" };
			menuList = new List("BIOS", Choice.IMPLICIT, items, null);
			menuList.addCommand(listOkCommand);
			menuList.setCommandListener(this);
			
			display.setCurrent(menuList);
		}
		
	}
	
	/**
	 * Вызов окна редактирования текста
	 * 
	 * @param text текст
	 * @param col индекс текстового бокса
	 * @param row индекс формы
	 */
	public final void showTextInput(String text, int col, int row)
	{
		// editCol holds the form index and editRow the text box index, matching how commandAction
		// indexes game.forms[editCol].textBoxes[editRow].
		editCol = row;
		editRow = col;
		
		// Entered text is limited to 255 characters.
		inputBox = new TextBox("Введите текст:", text, 255, TextField.ANY);
		inputBox.addCommand(textOkCommand);
		inputBox.setCommandListener(this);
		display.setCurrent(inputBox);
	}

	/**
	 * Обновление текстового бокса
	 * 
	 * @param type тип бокса (не используется)
	 * @param height индекс текстового бокса
	 * @param width индекс формы
	 */
	public final void refreshCell(byte type, int height, int width)
	{
		game.forms[width].textBoxes[height].redraw(game.forms[width].textContents[height],
				game.forms[width].textWidth[height], game.forms[width].textHeight[height]);

		// Перерисовываем форму:
		if (game.focusOrder[0] == width)
		{
			game.forms[width].render(true, game.forms[width].width, game.forms[width].contentHeight);
		}
		else
		{
			game.forms[width].render(false, game.forms[width].width, game.forms[width].contentHeight);
		}
	}

	public void commandAction(Command c, Displayable d)
	{
		if (c == listOkCommand)
		{
			if (menuList.getSelectedIndex() == 0)
			{
				// Each "Запуск" creates a new DesktopCanvas, dropping forms and text from any
				// earlier one.
				game = new DesktopCanvas();
				display.setCurrent(game);
			}

			// Index 1 ("Настройки") has no branch, so choosing it leaves the menu on screen.
			if (menuList.getSelectedIndex() == 2)
			{
				destroyApp(true);
			}
		}

		if (c == textOkCommand)
		{
			game.forms[editCol].textBoxes[editRow].redraw(inputBox.getString(),
					game.forms[editCol].textWidth[editRow], game.forms[editCol].textHeight[editRow]);
			game.forms[editCol].textContents[editRow] = inputBox.getString();	
		
			display.setCurrent(game);

			// Перерисовываем форму:
			if (game.focusOrder[0] == editCol)
			{
				game.forms[editCol].render(true, game.forms[editCol].width,
						game.forms[editCol].contentHeight);
			}
			else
			{
				game.forms[editCol].render(false, game.forms[editCol].width,
						game.forms[editCol].contentHeight);
			}
			
			// Full screen is set again on return from the TextBox, then repaint shows the
			// re-rendered form.
			game.setFullScreenMode(true);
			game.repaint();
		}
	}
	
	public void pauseApp()
	{}

	public void destroyApp(boolean unconditional)
	{
		notifyDestroyed();
	}
}
