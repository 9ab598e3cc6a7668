/*
 * Edits one Download in a form. The form lists the given Buildings as an exclusive choice and
 * shows start and end date pickers, filled from the Download's yyyy-mm-dd strings or, when those
 * are empty, from the first and last day of the current month. getDownload copies the chosen
 * building and dates back into the same Download object and returns it, so it is called after
 * construction, once the user has picked. Dates go back and forth between strings and Date through
 * stringToDate and dateToString.
 */
package com.fennotor.pda;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public class DownloadDetailScreen extends Form {
	private Vector buildings;
	private ChoiceGroup cgBuildings;
	private StringItem title;
	private Download download;
	private DateField startDate;
	private DateField endDate;
	private StringItem sMsg;

	public DownloadDetailScreen() {
		super("Download");
	}
	
	public DownloadDetailScreen(CommandListener cl, Download download, Vector buildings) {
		this();
		setCommandListener(cl);
		this.download = download;
		this.buildings = buildings;
		buildCommands();
		buildForm();
	}

	public Download getDownload() {
		// Choice items were appended in Vector order, so the selected index picks the matching
		// Building.
		Building building = (Building)buildings.elementAt(cgBuildings.getSelectedIndex());
		// The Download's name is overwritten with the building's name on every call.
		download.setName(building.getName());
		download.setBuildingId(building.getId());
		download.setStartDate(dateToString(startDate.getDate()));
		download.setEndDate(dateToString(endDate.getDate()));
		return download;
	}

	private void buildCommands() {
		addCommand(new Command("Back", Command.SCREEN, 1));
		addCommand(new Command("Save", Command.SCREEN, 1));
	}
	
	private void buildForm() {
		int selectedIndex = 0;
		Building building;
		
		cgBuildings = new ChoiceGroup("Building", ChoiceGroup.EXCLUSIVE);
		int maxBuildingList = buildings.size();
		for (int i=0; i<maxBuildingList; i++){
			building = (Building)buildings.elementAt(i);
			cgBuildings.append(building.toString(), null);
			// The last building whose id equals the Download's buildingId is preselected. With no
			// match, for example a buildingId of 0 and no building with id 0, the first entry
			// stays selected.
			if (download.getBuildingId() == building.getId()) {
				selectedIndex = i;
			}
		}
		cgBuildings.setSelectedIndex(selectedIndex,true);
		
		startDate = new DateField("StartDate", DateField.DATE);
		// An empty stored string falls back to the default date for the current month.
		if (download.getStartDate().compareTo("") == 0) {
			startDate.setDate(stringToDate(getDefaultStartDate()));
		} else {
			startDate.setDate(stringToDate(download.getStartDate()));
		}
		
		endDate = new DateField("EndDate", DateField.DATE);
		if (download.getEndDate().compareTo("") == 0) {
			endDate.setDate(stringToDate(getDefaultEndDate()));
		} else {
			endDate.setDate(stringToDate(download.getEndDate()));
		}
		
		sMsg = new StringItem("sMsg", "Dates "+getDefaultStartDate()+" "+getDefaultEndDate());
		
		title = new StringItem("Select PM to Download","");
		append(title);
		append(cgBuildings);
		append(startDate);
		append(endDate);
		append(sMsg);
	}

	/**
	 * Converts a Date into a yyyy-mm-dd format string
	 * @param date
	 * @return String
	 */
	private String dateToString(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);

		StringBuffer sb = new StringBuffer(10);
		// The year is not padded, but month and day are, so MONTH 6 and day 9 give yyyy-07-09.
		sb.append(calendar.get(Calendar.YEAR));
		sb.append("-");
		// Month of the Year in this library is from 0 to 11
		int month = calendar.get(Calendar.MONTH) +1;
		sb.append(zeroPad(month));
		sb.append("-");
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		sb.append(zeroPad(day));
		return sb.toString();
	}
	
	/**
	 * Converts a yyyy-mm-dd format string into Date
	 * @param s
	 * @return Date
	 */
	private Date stringToDate(String s) {
		String sYear;
		String sMonth;
		String sDate;
		
		Calendar calendar = Calendar.getInstance();
		if (s.equals("")) {
			calendar.setTime(new Date());
		} else {
			try {
				sYear = s.substring(0, 4);
				sMonth = s.substring(5, 7);
				// The fixed offsets assume yyyy-mm-dd, so month "07" becomes Calendar.MONTH 6. Any
				// substring or parse failure falls back to the current date. The time of day stays
				// at the current time, since only year, month and day are set.
				sDate = s.substring(8);

				calendar.set(Calendar.YEAR, Integer.parseInt(sYear));
				calendar.set(Calendar.MONTH, Integer.parseInt(sMonth) - 1);
				calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(sDate));
			} catch (Exception e) {
				calendar.setTime(new Date());
			}
		}
		return calendar.getTime();
	}

	/**
	 * Pads a number below 10 with a leading zero
	 */
	private String zeroPad(int number) {
		// Only numbers below 10 get a leading zero, which brings months 1-12 and days 1-31 to two
		// digits.
		if (number < 10)
			return "0" + number;
		else
			return Integer.toString(number);
	}
	
	private String getDefaultStartDate() {
		String newDate;
		Calendar cal = Calendar.getInstance();
		
		// The result is yyyy-mm-01 for the current month; the length check pads a one-digit month,
		// so "3" becomes "03".
		newDate = cal.get(Calendar.MONTH)+1+"";
		if (newDate.length() < 2) newDate = 0+newDate;
		newDate = cal.get(Calendar.YEAR)+"-"+newDate+"-"+"01";
		
		return newDate;
	}
	
	private String getDefaultEndDate() {
		// Indexed by Calendar.MONTH (0-11). Example: MONTH 3 gives "yyyy-04-30"; February of a leap
		// year gives the 29th.
		int[] nDaysMonth = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		// Leap rule: the year is divisible by 4, except centuries not divisible by 400.
		if (year % 4 == 0 && (year % 100 != 0 || year % 400 == 0)) nDaysMonth[1] = 29;

		String newDate = cal.get(Calendar.MONTH)+1+"";
		if (newDate.length() < 2) newDate = 0+newDate;
		newDate = cal.get(Calendar.YEAR)+"-"+newDate+"-"+nDaysMonth[cal.get(Calendar.MONTH)];
		
		return newDate;
	}

	private int getCurrentMonth() {
		Calendar cal = Calendar.getInstance();
		return cal.get(Calendar.MONTH);
	}

	private int getCurrentYear() {
		Calendar cal = Calendar.getInstance();
		return cal.get(Calendar.YEAR);
	}

	private Vector getMonthList() {
		Vector months = new Vector();
		months.addElement("January");
		months.addElement("February");
		months.addElement("March");
		months.addElement("April");
		months.addElement("May");
		months.addElement("June");
		months.addElement("July");
		months.addElement("August");
		months.addElement("September");
		months.addElement("October");
		months.addElement("November");
		months.addElement("December");
		return months;
	}

	private Vector getYearList() {
		Vector yearList = new Vector();
		// Three entries, one year either side of the current year, as strings.
		int thisYear = Calendar.getInstance().get(Calendar.YEAR);
		yearList.addElement(Integer.toString(thisYear - 1));
		yearList.addElement(Integer.toString(thisYear));
		yearList.addElement(Integer.toString(thisYear + 1));
		return yearList;
	}
}
