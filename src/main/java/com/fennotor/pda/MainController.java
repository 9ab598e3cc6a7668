/*
 * Runs the application: its constructor opens the data stores and loads the equipment and download
 * lists, then startApp shows the equipment list. commandAction is the single listener for every
 * screen and picks an action by the command's label, or for list selections by the screen that
 * sent it. Screens are rebuilt from the cached Vectors, so an index on screen equals the index
 * into the matching Vector. The cached task list belongs to the equipment whose id is in
 * equipmentId. It is replaced only when Continue is chosen on the status screen.
 */
package com.fennotor.pda;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * Controller class for application.
 * MIDlet is where MIDP execution begins and ends.
  */
public class MainController extends MIDlet implements CommandListener {
    private Display display;
    private EquipmentScreen mainScreen;
    private EquipmentDao equipmentDao;
    private Vector equipmentList;
    private EquipmentDetailScreen equipmentDetailScreen;
    /**
     * Starts at 0 and then holds the id of the equipment whose tasks are in taskList.
     */
    private int equipmentId;
    private PreferenceDao preferenceDao;
    private PreferenceScreen preferenceScreen;
    private BuildingScreen buildingScreen;
    private BuildingDao buildingDao;
    private Vector buildingList;
    private TaskScreen taskScreen;
    private TaskDao taskDao;
    private Vector taskList;
    private TaskDetailScreen taskDetailScreen;
    private StatusScreen statusScreen;
    private DownloadScreen downloadScreen;
    private DownloadDao downloadDao;
    private Vector downloadList;
    private DownloadDetailScreen downloadDetailScreen;
    private static String versionNumber = "4.001";
    
    public MainController() {
        initData();
    }

    public void startApp() {
        displayMainScreen();
    }

    public void destroyApp(boolean unconditional) {
    }
    
    public void pauseApp() {
    }

    /**
     * Label checks come before the screen checks, so a list selection reaches the last branches
     * only when its label matches none of the names above.
     */
    public void commandAction(Command pCommand, Displayable pDisplayable) {
        if (pCommand.getLabel().equals("Exit")) {
            destroyApp(false);
            notifyDestroyed();
        } else if (pCommand.getLabel().equals("About woPlus")) {
            displayAboutScreen();
        } else if (pCommand.getLabel().equals("Preferences")) {
            displayPreferenceScreen();
        } else if (pCommand.getLabel().equals("Save")) {
            if (pDisplayable == preferenceScreen) {
                preferenceDao.update(preferenceScreen.getPreference());
                displayMainScreen();
            } else if (pDisplayable == taskDetailScreen) {
                Task t = taskDetailScreen.getTask();
                taskDao.update(t);
                // Replaces the entry at the row being edited, so the Vector and the rebuilt task
                // screen stay in step.
                taskList.setElementAt(t, taskScreen.getSelectedIndex());
                updateTaskScreen();
            } else if (pDisplayable == downloadDetailScreen) {
                Download d = downloadDetailScreen.getDownload();
                // A record ID of 0 is taken to mean the download is not stored yet, so it is
                // added; otherwise the existing record is overwritten.
                if (d.getRecordId() == 0)
                    downloadDao.add(d);
                else
                    downloadDao.update(d);
                // Reloads from the store so row positions match the records after the change.
                refreshDownloadScreen();
            }
        } else if (pCommand.getLabel().equals("Details")) {
            // nothing is selected when the list is empty
            if (mainScreen.getSelectedIndex() >= 0)
                displayEquipmentDetailScreen();
        } else if (pCommand.getLabel().equals("Back")) {
            // Back from a task or download detail returns to its own list; from any other screen,
            // equipment details and preferences included, it goes to the equipment list.
            if (pDisplayable == taskDetailScreen) {
                displayTaskScreen();
            } else if (pDisplayable == downloadDetailScreen) {
                displayDownloadScreen();
            } else {
                displayMainScreen();
            }
        } else if (pCommand.getLabel().equals("Continue")) {
            displayNewTaskScreen();
        } else if (pCommand.getLabel().equals("Clear")) {
            // Takes the task returned by the detail screen's clear, saves it and puts it back at
            // the selected row, the same way Save does.
            Task t = taskDetailScreen.clear();
            taskDao.update(t);
            taskList.setElementAt(t, taskScreen.getSelectedIndex());
            updateTaskScreen();
        } else if (pCommand.getLabel().equals("Download")) {
            displayDownloadScreen();
        } else if (pCommand.getLabel().equals("New")) {
            displayNewDownloadDetailScreen();
        } else if (pCommand.getLabel().equals("Delete")) {
            // A negative index means nothing is selected, as when the list is empty.
            if (downloadScreen.getSelectedIndex() >= 0) {
                Download d = (Download)downloadList.elementAt(downloadScreen.getSelectedIndex());
                downloadDao.delete(d.getRecordId());
                refreshDownloadScreen();
            }
        } else if (pDisplayable == mainScreen) {
            // If this equipment's tasks are already loaded, the existing task screen is shown
            // again; otherwise the status screen offers Continue, which loads them.
            Equipment e = (Equipment)equipmentList.elementAt(mainScreen.getSelectedIndex());
            if (e.getId() == equipmentId) {
                displayTaskScreen();
            } else {
                displayStatusScreen();
            }
        } else if (pDisplayable == taskScreen) {
            displayTaskDetailScreen();
        } else if (pDisplayable == downloadScreen) {
            displayDownloadDetailScreen();
        }
    }

    private void initData() {
        // Runs in the constructor, so every store is open before startApp.
        display = Display.getDisplay(this);

        equipmentDao = new EquipmentDao();
        equipmentList = equipmentDao.getList();
        preferenceDao = new PreferenceDao();
        buildingDao = new BuildingDao();
        taskDao = new TaskDao();
        downloadDao = new DownloadDao();
        downloadList = downloadDao.getList();
    }

    private void displayMainScreen() {
        // A new list is built each time from the equipment Vector loaded once in initData, so
        // records added to the store later do not appear.
        mainScreen = new EquipmentScreen(this, equipmentList);
        display.setCurrent(mainScreen);
    }

    private void displayAboutScreen() {
        Alert a = new Alert("");
        a.setString("Work Orders Plus, Version "+versionNumber+" http://www.vendor.example");
        a.setType(AlertType.INFO);
        // With FOREVER the alert stays until the user dismisses it, and the display then returns
        // to the screen that was current.
        a.setTimeout(Alert.FOREVER);
        display.setCurrent(a);
    }

    private void displayPreferenceScreen() {
        // Record ID 1 is the first record in a new store, which PreferenceDao seeds when the store
        // is empty.
        Preference preference = preferenceDao.get(1);
        preferenceScreen = new PreferenceScreen(this, preference);
        display.setCurrent(preferenceScreen);
    }

    private void displayEquipmentDetailScreen() {
        Equipment equipment = (Equipment)equipmentList.elementAt(mainScreen.getSelectedIndex());
        equipmentDetailScreen = new EquipmentDetailScreen(this, equipment);
        display.setCurrent(equipmentDetailScreen);
    }

    private void displayStatusScreen() {
        statusScreen = new StatusScreen(this, "Find Tasks for this Equipment");
        // The status screen gets the total task count in the store before any tasks are loaded.
        statusScreen.setTotalCount(taskDao.size());
        display.setCurrent(statusScreen);
    }

    private void displayTaskScreen() {
        display.setCurrent(taskScreen);
    }

    private void updateTaskScreen() {
        taskScreen = new TaskScreen(this, taskList);
        display.setCurrent(taskScreen);
    }

    /**
     * Loads the tasks for the selected equipment, passing in the status screen, and records its id
     * so a later pick of the same item skips reloading.
     */
    private void displayNewTaskScreen() {
        Equipment e = (Equipment)equipmentList.elementAt(mainScreen.getSelectedIndex());
        equipmentId = e.getId();
        taskList = taskDao.getList(equipmentId, statusScreen);
        taskScreen = new TaskScreen(this, taskList);
        display.setCurrent(taskScreen);
    }

    private void displayTaskDetailScreen() {
        Task task = (Task)taskList.elementAt(taskScreen.getSelectedIndex());
        taskDetailScreen = new TaskDetailScreen(this, task);
        display.setCurrent(taskDetailScreen);
    }


    private void displayDownloadScreen() {
        downloadScreen = new DownloadScreen(this, downloadList);
        display.setCurrent(downloadScreen);
    }

    private void refreshDownloadScreen() {
        downloadList = downloadDao.getList();
        displayDownloadScreen();
    }

    private void displayNewDownloadDetailScreen() {
        Download download = new Download();
        downloadDetailScreen = new DownloadDetailScreen(this, download, getBuildingList());
        display.setCurrent(downloadDetailScreen);
    }

    private void displayDownloadDetailScreen() {
        Download download = (Download)downloadList.elementAt(downloadScreen.getSelectedIndex());
        downloadDetailScreen = new DownloadDetailScreen(this, download, getBuildingList());
        display.setCurrent(downloadDetailScreen);
    }

    /**
     * Buildings are read from the store on first use, and the same Vector is reused by every later
     * download detail screen.
     */
    private Vector getBuildingList() {
        if (buildingList == null)
            buildingList = buildingDao.getList();
        return buildingList;
    }

}
