/*
 * Shows a start menu, then launches a DesktopCanvas and edits the text of its form boxes through a
 * system TextBox. showTextInput remembers which form and box are being edited and switches to the
 * TextBox; when its OK command arrives, commandAction redraws that box with the new text, stores
 * it, and rerenders the form. refreshCell redraws a box from its stored text the same way. desktop
 * stays null until the first menu item is chosen, so editing and refreshing need that step first.
 */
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

	private DesktopCanvas desktop;
	
	public Main()
	{
		// Exposes the running MIDlet through a static field, replaced on each construction.
		instance = this;
	}

	/**
	 * The two OK commands share a label but are separate objects, so commandAction tells them
	 * apart by identity.
	 */
	private Command textOkCommand = new Command("Ок", Command.OK, 1);
	private Command listOkCommand = new Command("Ок", Command.OK, 1);
	private List menuList; 
	private TextBox inputBox;

	/**
	 * editForm and editBox keep the edit target until OK; a second showTextInput before then
	 * overwrites them.
	 */
	private int editForm;
	private int editBox;
	
	public void startApp()
	{
		// startApp can run again after a pause; the null check builds the menu only once.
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
	 * @param boxIndex индекс текстового бокса
	 * @param formIndex индекс формы
	 */
	public final void showTextInput(String text, int boxIndex, int formIndex)
	{
		editForm = formIndex;
		editBox = boxIndex;
		
		// Limited to 255 characters; MIDP throws IllegalArgumentException if the initial text is
		// longer.
		inputBox = new TextBox("Введите текст:", text, 255, TextField.ANY);
		inputBox.addCommand(textOkCommand);
		inputBox.setCommandListener(this);
		display.setCurrent(inputBox);
	}

	/**
	 * Обновление текстового бокса
	 * 
	 * @param type тип бокса (не используется)
	 * @param boxIndex индекс текстового бокса
	 * @param formIndex индекс формы
	 */
	public final void refreshCell(byte type, int boxIndex, int formIndex)
	{
		desktop.forms[formIndex].textBoxes[boxIndex].redraw(
				desktop.forms[formIndex].textContents[boxIndex],
				desktop.forms[formIndex].textWidth[boxIndex], desktop.forms[formIndex].textHeight[boxIndex]);

		// Перерисовываем форму:
		if (desktop.focusOrder[0] == formIndex)
		{
			// The form is rendered as focused only when it heads focusOrder.
			desktop.forms[formIndex].render(true, desktop.forms[formIndex].width,
					desktop.forms[formIndex].contentHeight);
		}
		else
		{
			desktop.forms[formIndex].render(false, desktop.forms[formIndex].width,
					desktop.forms[formIndex].contentHeight);
		}
	}

	public void commandAction(Command c, Displayable d)
	{
		if (c == listOkCommand)
		{
			// Each launch builds a new DesktopCanvas; index 1 has no action here.
			if (menuList.getSelectedIndex() == 0)
			{
				desktop = new DesktopCanvas();
				display.setCurrent(desktop);
			}

			if (menuList.getSelectedIndex() == 2)
			{
				destroyApp(true);
			}
		}

		if (c == textOkCommand)
		{
			desktop.forms[editForm].textBoxes[editBox].redraw(inputBox.getString(),
					desktop.forms[editForm].textWidth[editBox], desktop.forms[editForm].textHeight[editBox]);
			desktop.forms[editForm].textContents[editBox] = inputBox.getString();	
		
			display.setCurrent(desktop);

			// Перерисовываем форму:
			if (desktop.focusOrder[0] == editForm)
			{
				desktop.forms[editForm].render(true, desktop.forms[editForm].width,
						desktop.forms[editForm].contentHeight);
			}
			else
			{
				desktop.forms[editForm].render(false, desktop.forms[editForm].width,
						desktop.forms[editForm].contentHeight);
			}
			
			desktop.setFullScreenMode(true);
			desktop.repaint();
		}
	}
	
	public void pauseApp()
	{}

	public void destroyApp(boolean unconditional)
	{
		notifyDestroyed();
	}
}
