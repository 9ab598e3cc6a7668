/*
 * Shows seven editable text fields filled from a Preference object, and copies their current text
 * back into that same object when getPreference is called. Both public constructors register the
 * CommandListener, which receives the Save, Back and help commands added here. They also set the
 * preference before building the form, because buildForm reads each field's initial value from it.
 */
package com.fennotor.pda;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class PreferenceScreen extends Form {

    private TextField userName;
    private TextField clientName;
    private TextField password;
    private TextField server;
    private TextField port;
    private TextField uploadUrl;
    private TextField palmOsVersion;
    /**
     * Edited in place: getPreference writes the field values into this object and returns it, so a
     * Preference passed to the second constructor is changed too.
     */
    private Preference preference;


    /**
     * Private, so every instance goes through a public constructor that sets the title and then a
     * listener and a preference.
     */
    private PreferenceScreen() {
        super("User Preferences");
    }

    public PreferenceScreen(CommandListener cl) {
        this();
        setCommandListener(cl);
        // Must be assigned before buildForm, which calls the getters on it.
        this.preference = new Preference();
        this.buildCommands();
        this.buildForm();

    }

    public PreferenceScreen(CommandListener cl, Preference preference) {
        this();
        setCommandListener(cl);
        this.preference = preference;
        this.buildCommands();
        this.buildForm();

    }

    /**
     * Reads each field's current text into the held Preference and returns it. The port text is
     * turned back into an int by StringHelper.safeInt, since the field stores text.
     */
    public Preference getPreference(){
        this.preference.setUserName(userName.getString());
        this.preference.setClientName(clientName.getString());
        this.preference.setPassword(password.getString());
        this.preference.setServer(server.getString());
        this.preference.setPort(StringHelper.safeInt(port.getString()));
        this.preference.setUploadUrl(uploadUrl.getString());
        this.preference.setPalmOsVersion(palmOsVersion.getString());
        return this.preference;
    }

    private void buildCommands(){
        // MIDP treats a lower priority value as more important when placing commands. The listener
        // tells them apart by the Command it receives.
        addCommand(new Command("Save",Command.SCREEN,1));       
        addCommand(new Command("Back",Command.SCREEN,4));       
        addCommand(new Command("About woPlus",Command.HELP,6));       
    }

    private void buildForm() {

        userName = new TextField("User", this.preference.getUserName(),
                                   25, TextField.ANY);
        clientName = new TextField("Client", this.preference.getClientName(),
                                   25, TextField.ANY);
        password = new TextField("Password", this.preference.getPassword(),
                                   25, TextField.PASSWORD);
        server = new TextField("Server", this.preference.getServer(),
                                   150, TextField.URL);
        // The int port is shown as text in a NUMERIC field of at most 10 characters.
        port = new TextField("Port", Integer.toString(
                               this.preference.getPort()),
                               10, TextField.NUMERIC);
        uploadUrl = new TextField("UploadURL", this.preference.getUploadUrl(),
                                   150, TextField.URL);
        palmOsVersion = new TextField("PalmOs", this.preference.getPalmOsVersion(),
                                   25, TextField.ANY);
        // Append order sets the top-to-bottom order on screen.
        append(userName);
        append(clientName);
        append(password);
        append(server);
        append(port);
        append(uploadUrl);
        append(palmOsVersion);
    }
}
