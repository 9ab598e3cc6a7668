/*
 * Checks a task's list label, "***" before completion and "COMPLETE" after, and the escaped XML it
 * builds for an upload.
 */
package com.fennotor.pda;

import static com.fennotor.pda.MainControllerTest.task;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A task's list label and upload XML. */
public class TaskTest {

	@Test
	public void labelShowsWhetherTheTaskIsComplete() {
		Task task = task(1, 7, "Oil", "2026-12-02");
		// With no actual date the label starts with "***". Setting one changes it to "COMPLETE",
		// and the scheduled date stays.
		assertEquals("*** | 2026-12-02 | Oil", task.toString());
		task.setActualDate("2026-12-05");
		assertEquals("COMPLETE | 2026-12-02 | Oil", task.toString());
	}

	@Test
	public void xmlEscapesTheUserText() {
		Task task = task(5, 7, "Oil", "2026-12-02");
		task.setActualDate("2026-12-05");
		task.setMeasurement("<5 & >1");
		// getXml("4.1") starts with a newline, indents with tabs and writes unset fields as empty
		// elements.
		assertEquals("\n<task>\n\t<id>5</id>\n\t<actual-date>2026-12-05</actual-date>\n\t<actual-time></actual-time>"
				+ "\n\t<measurement>&lt;5 &amp; &gt;1</measurement>\n\t<notes></notes>\n</task>", task.getXml("4.1"));
	}
}
