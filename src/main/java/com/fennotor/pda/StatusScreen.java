/*
 * Shows scan progress: a heading line taken from the message, plus total, match and current
 * counters that each start at "0". A search filter calls the setters while it runs. The items
 * exist only after the listener constructor has run buildForm, so the setters need an instance
 * built that way.
 */
package com.fennotor.pda;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public class StatusScreen extends Form {

    private StringItem title;
    private StringItem total;
    private StringItem matches;
    private StringItem current;
    private String message;

    public StatusScreen(){
        super("Status");
    }
    
    public StatusScreen(CommandListener cl, String message) {
        this();
        setCommandListener(cl);
        this.message = message;
        this.buildCommands();
        this.buildForm();

    }

    /**
     * Replaces the shown text. For example, 42 is shown as "42".
     */
    public void setTotalCount(int number){
        this.total.setText(Integer.toString(number));
    }

    public void setMatchCount(int number){
        this.matches.setText(Integer.toString(number));
    }

    public void setCurrentCount(int number){
        this.current.setText(Integer.toString(number));
    }

    private void buildCommands(){
        addCommand(new Command("Continue",Command.SCREEN,1));
        addCommand(new Command("Back",Command.SCREEN,4));
    }

    private void buildForm() {

        // The message is used as the item label with empty text, so it shows as a heading line.
        this.title = new StringItem(message, "");
        this.total = new StringItem("Total", "0");
        this.matches = new StringItem("Matches", "0");
        this.current = new StringItem("Current", "0");
        append(title);
        append(total);
        append(matches);
        append(current);
    }

}
