/*
 * Shows a task with read-only name, estimated time, frequency and scheduled date, and editable
 * completion date, time, measurement and notes. Actual dates are stored as "YYYY-MM-DD" text, and
 * stringToDate and dateToString convert between that text and the DateField. getTask writes the
 * form's values into the held Task. clear blanks the Task's completion fields without touching the
 * form.
 */
package com.fennotor.pda;

import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public class TaskDetailScreen extends Form {

    private StringItem name;
    private StringItem estimatedTime;
    private StringItem frequency;
    private StringItem scheduledDate;
    private DateField actualDate;
    private TextField actualTime;
    private TextField measurement;
    private TextField notes;
    private Task task;

    private TaskDetailScreen() {
        super("Task");
    }

    public TaskDetailScreen(CommandListener cl) {
        this();
        setCommandListener(cl);
        this.task = new Task();
        this.buildCommands();
        this.buildForm();

    }

    /**
     * The given task is changed in place by buildForm and getTask rather than copied.
     */
    public TaskDetailScreen(CommandListener cl, Task task) {
        this();
        setCommandListener(cl);
        this.task = task;
        this.buildCommands();
        this.buildForm();
    }

    public Task getTask(){
        // Any date in the field is stored as non-empty text, so a task saved this way shows as
        // COMPLETE in Task.toString.
        this.task.setActualDate(dateToString(actualDate.getDate()));
        this.task.setActualTime(actualTime.getString());
        this.task.setMeasurement(measurement.getString());
        this.task.setNotes(notes.getString());
        return this.task;
    }

    /**
     * Only the Task is reset. The form fields keep their text, so a later getTask would write them
     * back again.
     */
    public Task clear(){
        this.task.setActualDate("");
        this.task.setActualTime("");
        this.task.setMeasurement("");
        this.task.setNotes("");
        return this.task;
    }
    
    private void buildCommands(){
        addCommand(new Command("Back",Command.SCREEN,4));
        // All three share priority 4, so the listener must tell them apart by command.
        addCommand(new Command("Save",Command.SCREEN,4));
        addCommand(new Command("Clear",Command.SCREEN,4));
    }

    private void buildForm() {

        actualDate = new DateField("CompDate", DateField.DATE);
        // An empty or malformed stored date shows as today.
        actualDate.setDate(stringToDate(task.getActualDate()));
        // An empty actual time defaults to the estimated time. This writes into the Task itself,
        // not just the field.
        if (this.task.getActualTime().equals("")){
            this.task.setActualTime(this.task.getEstimatedTime());
        }
        actualTime = new TextField("CompTime", this.task.getActualTime(), 10, TextField.ANY);
        name = new StringItem("Name", task.getName());
        estimatedTime = new StringItem("EstTime", task.getEstimatedTime());
        frequency = new StringItem("Freq", task.getFrequency());
        scheduledDate = new StringItem("SchedDate", task.getScheduledDate());
        measurement = new TextField("Measure", task.getMeasurement(), 10, TextField.ANY);
        notes = new TextField("Notes", task.getNotes(), 50, TextField.ANY);
        append(name);
        append(estimatedTime);
        append(frequency);
        append(scheduledDate);
        append(actualDate);
        append(actualTime);
        append(measurement);
        append(notes);
    }

    /**
     * Calendar.MONTH is zero-based, so it gets +1. For example, month index 2 and day 5 become
     * "-03-05" after padding.
     */
    private String dateToString(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        StringBuffer sb = new StringBuffer(10);
        sb.append(calendar.get(Calendar.YEAR));
        sb.append("-");
        int month = calendar.get(Calendar.MONTH) + 1;
        sb.append(zeroPad(month));
        sb.append("-");
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        sb.append(zeroPad(day));
        return sb.toString();
    }

    /**
     * Reads fixed positions: characters 0–3 are the year, 5–6 the month and 8 onward the day. Any
     * parse or substring error falls back to now. The time of day stays the current time, because
     * the calendar starts at now.
     */
    private Date stringToDate(String date){

        Calendar calendar = Calendar.getInstance();
        if (date.equals("")){
            calendar.setTime(new Date());
        }else{
            try{
                String year = date.substring(0,4);
                String month = date.substring(5,7);
                String day = date.substring(8);
                calendar.set(Calendar.YEAR, Integer.parseInt(year));
                // "07" becomes 6, because Calendar months start at 0.
                calendar.set(Calendar.MONTH, Integer.parseInt(month) - 1);
                calendar.set(Calendar.DATE, Integer.parseInt(day));
            }catch(Exception e){
                calendar.setTime(new Date());
            }
        }
        return calendar.getTime();
    }

    /**
     * Pads single digits only: 7 becomes "07", and 12 stays "12".
     */
    private String zeroPad(int number) {
        if (number < 10 ) {
            return "0" + number;
        }
        return Integer.toString(number);
    }
}
