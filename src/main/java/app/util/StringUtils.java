/*
 * Small helpers that build strings with StringBuilder or concatenation, plus helpers that log
 * Fragment and RecyclerView details.
 */
package app.util;

import java.util.function.Consumer;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.xmlpull.v1.XmlPullParser;

public class StringUtils {
	/**
	 * Integer arithmetic: a*b can overflow before the division, the division truncates, and c=0
	 * throws ArithmeticException; e.g. (7,3,2,1) gives 21/2=10, plus 1 is 11.
	 */
	public static int scaleWithOffset(int a, int b, int c, int d) {
		return a * b / c + d;
	}

	public static int lengthPlus(String s, int n) {
		// A null s is turned into "null", so lengthPlus(null, 1) returns 5.
		return String.valueOf(s).length() + n;
	}

	public static String concat(String a, String b) {
		return a + b;
	}

	public static String concat3(String a, String b, String c) {
		return a + b + c;
	}

	/**
	 * Changes the caller's builder, and the result also holds any text it had before.
	 */
	public static String appendBoth(StringBuilder sb, String a, String b) {
		sb.append(a);
		sb.append(b);
		return sb.toString();
	}

	public static String appendParserPosition(XmlPullParser parser, StringBuilder sb, String tag) {
		sb.append(parser.getPositionDescription());
		sb.append(tag);
		return sb.toString();
	}

	/**
	 * capacity only sizes the buffer at first, and longer content still fits; the builder is
	 * returned so more text can be appended.
	 */
	public static StringBuilder buildString4(int capacity, String a, String b, String c, String d) {
		return new StringBuilder(capacity).append(a).append(b).append(c).append(d);
	}

	/**
	 * VideoPageCallback uses this to start its "Error " message.
	 */
	public static StringBuilder newBuilder(String a) {
		return new StringBuilder().append(a);
	}

	public static void sendText(String a, String b, Consumer<String> sink) {
		sink.accept(a + b);
	}

	public static void logFragment(StringBuilder sb, Fragment fragment, String tag) {
		sb.append(fragment);
		Log.d(tag, sb.toString());
	}

	/**
	 * Example: concatWithInt(16, "id=", 5) returns "id=5".
	 */
	public static String concatWithInt(int capacity, String s, int i) {
		return new StringBuilder(capacity).append(s).append(i).toString();
	}

	public static String concatMixed(int capacity, String s, int i, String t, int j) {
		return new StringBuilder(capacity).append(s).append(i).append(t).append(j).toString();
	}

	public static String concatTwo(int capacity, String a, String b) {
		return new StringBuilder(capacity).append(a).append(b).toString();
	}

	public static String concatThree(int capacity, String a, String b, String c) {
		return new StringBuilder(capacity).append(a).append(b).append(c).toString();
	}

	public static String appendViewInfo(RecyclerView view, StringBuilder sb) {
		// Starts with a space, and null values, such as a missing adapter, are written as "null".
		sb.append(" " + view + ", adapter:" + view.getAdapter() + ", layout:" + view.getLayoutManager() + ", context:" + view.getContext());
		return sb.toString();
	}

	public static String appendSimpleNames(Class<?> clazz, StringBuilder sb, String tag, String tag2) {
		// The class's simple name is written twice, first before tag and then before tag2.
		sb.append(clazz.getSimpleName());
		sb.append(tag);
		sb.append(clazz.getSimpleName());
		sb.append(tag2);
		return sb.toString();
	}

	public static String concatInt(String s, int i) {
		return s + i;
	}

	public static String concatFragment(String s, Fragment fragment, String t) {
		return s + fragment + t;
	}
}
