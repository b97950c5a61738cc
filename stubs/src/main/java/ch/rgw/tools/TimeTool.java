package ch.rgw.tools;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

/**
 * Stand-in for the host program's calendar. The host knows many output formats by number; this
 * stand-in writes date and time, the only format (13) that the code asks for.
 */
public class TimeTool extends GregorianCalendar {
	public String toString(int format){
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(getTime());
	}
}
