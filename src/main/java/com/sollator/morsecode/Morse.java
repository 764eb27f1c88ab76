/*
 * Converts text to Morse and back using two lookup tables rebuilt on every call: code maps each
 * lower-cased input character to a dot-dash group followed by one space, and decode splits its
 * input on single spaces and maps each group back to a character. A word gap is written as "/" in
 * both directions, so code's output can be fed to decode. Both methods find a key by linear scan,
 * take the first matching entry and silently drop anything with no entry. The letterMode flag
 * makes each method echo the matched key instead of its translation.
 */
package com.sollator.morsecode;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

public class Morse {
	/**
	 * Returns the Morse form of in, one group plus a trailing space per known character, e.g. "Hi"
	 * becomes ".... .. "; with letterMode true it instead returns the lower-cased, trimmed input
	 * minus any character the table lacks.
	 */
	public static String code(String in, boolean letterMode) {
		ArrayList<Pair<String, String> > replace = new ArrayList<Pair<String, String> >();
		
		replace.add(new Pair("a", ".- "));
		replace.add(new Pair("b", "-... "));
		replace.add(new Pair("c", "-.-. "));
		replace.add(new Pair("d", "-.. "));
		replace.add(new Pair("e", ". "));
		replace.add(new Pair("f", "..-. "));
		replace.add(new Pair("g", "--. "));
		replace.add(new Pair("h", ".... "));
		replace.add(new Pair("i", ".. "));
		replace.add(new Pair("j", ".--- "));
		replace.add(new Pair("k", "-.- "));
		replace.add(new Pair("l", ".-.. "));
		replace.add(new Pair("m", "-- "));
		replace.add(new Pair("n", "-. "));
		replace.add(new Pair("o", "--- "));
		replace.add(new Pair("p", ".--. "));
		replace.add(new Pair("q", "--.- "));
		replace.add(new Pair("r", ".-. "));
		replace.add(new Pair("s", "... "));
		replace.add(new Pair("t", "- "));
		replace.add(new Pair("u", "..- "));
		replace.add(new Pair("v", "...- "));
		replace.add(new Pair("w", ".-- "));
		replace.add(new Pair("x", "-..- "));
		replace.add(new Pair("y", "-.-- "));
		replace.add(new Pair("z", "--.. "));
	
		// Some accented letters share a code (ä, æ and ą all give .-.-); since lookup here is by
		// character, the sharing only matters when decoding.
		replace.add(new Pair("ą", ".-.- "));
		replace.add(new Pair("ć", "-.-.. "));
		replace.add(new Pair("ę", "..-.. "));
		replace.add(new Pair("ł", ".-..- "));
		replace.add(new Pair("ń", "--.-- "));
		replace.add(new Pair("ó", "---. "));
		replace.add(new Pair("ś", "...-... "));
		replace.add(new Pair("ż", "--..--. "));
		replace.add(new Pair("ź", "--..- "));
		replace.add(new Pair("á", ".--.- "));
		replace.add(new Pair("ä", ".-.- "));
		replace.add(new Pair("æ", ".-.- "));
		replace.add(new Pair("å", ".--.- "));
		replace.add(new Pair("é", "..-.. "));
		replace.add(new Pair("è", ".-..- "));
		replace.add(new Pair("ñ", "--.-- "));
		replace.add(new Pair("ö", "---. "));
		replace.add(new Pair("ø", "---. "));
		replace.add(new Pair("ð", "..--. "));
		replace.add(new Pair("ü", "..-- "));
		replace.add(new Pair("ŭ", "..-- "));
		replace.add(new Pair("þ", ".--.. "));
		replace.add(new Pair("ð", "..--. "));
		replace.add(new Pair("ç", "-.-.. "));
		replace.add(new Pair("ĉ", "-.-.. "));
		replace.add(new Pair("ŝ", "...-. "));
		replace.add(new Pair("ĵ", ".---. "));
		replace.add(new Pair("ĝ", "--.-. "));
		replace.add(new Pair("ĥ", "-.--. "));
		
		
		replace.add(new Pair("0", "----- "));
		replace.add(new Pair("1", ".---- "));
		replace.add(new Pair("2", "..--- "));
		replace.add(new Pair("3", "...-- "));
		replace.add(new Pair("4", "....- "));
		replace.add(new Pair("5", "..... "));
		replace.add(new Pair("6", "-.... "));
		replace.add(new Pair("7", "--... "));
		replace.add(new Pair("8", "---.. "));
		replace.add(new Pair("9", "----. "));
		
		// A space becomes the word separator "/", which decode turns back into a space.
		replace.add(new Pair(" ", "/ "));
		
		
		// punctuation
		replace.add(new Pair(".", ".-.-.- "));
		replace.add(new Pair(",", "--..-- "));
		replace.add(new Pair("'", ".----. "));
		replace.add(new Pair("\"", ".-..-. "));
		replace.add(new Pair("_", "..--.- "));
		replace.add(new Pair(":", "---... "));
		replace.add(new Pair(";", "-.-.-. "));
		replace.add(new Pair("?", "..--.. "));
		replace.add(new Pair("!", "-.-.-- "));
		replace.add(new Pair("-", "-....- "));
		replace.add(new Pair("+", ".-.-. "));
		replace.add(new Pair("/", "-..-. "));
		replace.add(new Pair("(", "-.--. "));
		replace.add(new Pair(")", "-.--.- "));
		replace.add(new Pair("&", ".-... "));
		replace.add(new Pair("=", "-...- "));
		
		replace.add(new Pair("@", ".--.-. "));
		replace.add(new Pair("$", "...-..- "));
		
		// Locale.ROOT keeps lower-casing independent of the device language; trim drops leading
		// and trailing spaces so no stray "/" groups are emitted at the ends.
		String input = in.toLowerCase(Locale.ROOT).trim();
		
		String output = "";
		
		for(int i=0; i<input.length(); i++) {
			// Takes one UTF-16 unit at a time, so a character outside the Basic Multilingual Plane
			// is split into two halves, neither of which matches an entry.
			String character = input.substring(i, i+1);
			
			for(int j=0; j<replace.size(); j++) {
				Pair<String, String> pair = replace.get(j);
				// Only the first matching entry counts, so when a key appears twice the later copy
				// is never used; a character with no entry adds nothing to output.
				if (pair.first.equals(character)) {
					output = output + (letterMode ? pair.first : pair.second);
					break;
				}
			}			
		}
		
		return output;
	}
	
	/**
	 * Returns the text for space-separated Morse groups, e.g. "... --- ... / .-" gives "sos a";
	 * with letterMode true it returns the recognised groups joined with no separator.
	 */
	public static String decode(String in, boolean letterMode) {
		ArrayList<Pair<String, String> > replace = new ArrayList<Pair<String, String> >();
		
		replace.add(new Pair(".-", "a"));
		replace.add(new Pair("-...", "b"));
		replace.add(new Pair("-.-.", "c"));
		replace.add(new Pair("-..", "d"));
		replace.add(new Pair(".", "e"));
		replace.add(new Pair("..-.", "f"));
		replace.add(new Pair("--.", "g"));
		replace.add(new Pair("....", "h"));
		replace.add(new Pair("..", "i"));
		replace.add(new Pair(".---", "j"));
		replace.add(new Pair("-.-", "k"));
		replace.add(new Pair(".-..", "l"));
		replace.add(new Pair("--", "m"));
		replace.add(new Pair("-.", "n"));
		replace.add(new Pair("---", "o"));
		replace.add(new Pair(".--.", "p"));
		replace.add(new Pair("--.-", "q"));
		replace.add(new Pair(".-.", "r"));
		replace.add(new Pair("...", "s"));
		replace.add(new Pair("-", "t"));
		replace.add(new Pair("..-", "u"));
		replace.add(new Pair("...-", "v"));
		replace.add(new Pair(".--", "w"));
		replace.add(new Pair("-..-", "x"));
		replace.add(new Pair("-.--", "y"));
		replace.add(new Pair("--..", "z"));
		
		// Several codes are listed more than once (.-.- for ą, ä and æ); because the scan stops at
		// the first match, such a code always decodes to the entry listed first, and -.--. yields
		// ĥ rather than (.
		replace.add(new Pair(".-.-", "ą"));
		replace.add(new Pair("-.-..", "ć"));
		replace.add(new Pair("..-..", "ę"));
		replace.add(new Pair(".-..-", "ł"));
		replace.add(new Pair("--.--", "ń"));
		replace.add(new Pair("---.", "ó"));
		replace.add(new Pair("...-...", "ś"));
		replace.add(new Pair("--..--.", "ż"));
		replace.add(new Pair("--..-", "ź"));
		replace.add(new Pair(".--.-", "á"));
		replace.add(new Pair(".-.-", "ä"));
		replace.add(new Pair(".-.-", "æ"));
		replace.add(new Pair(".--.-", "å"));
		replace.add(new Pair("..-..", "é"));
		replace.add(new Pair(".-..-", "è"));
		replace.add(new Pair("--.--", "ñ"));
		replace.add(new Pair("---.", "ö"));
		replace.add(new Pair("---.", "ø"));
		replace.add(new Pair("..--.", "ð"));
		replace.add(new Pair("..--", "ü"));
		replace.add(new Pair("..--", "ŭ"));
		replace.add(new Pair(".--..", "þ"));
		replace.add(new Pair("..--.", "ð"));
		replace.add(new Pair("-.-..", "ç"));
		replace.add(new Pair("-.-..", "ĉ"));
		replace.add(new Pair("...-.", "ŝ"));
		replace.add(new Pair(".---.", "ĵ"));
		replace.add(new Pair("--.-.", "ĝ"));
		replace.add(new Pair("-.--.", "ĥ"));
		
		replace.add(new Pair("-----", "0"));
		replace.add(new Pair(".----", "1"));
		replace.add(new Pair("..---", "2"));
		replace.add(new Pair("...--", "3"));
		replace.add(new Pair("....-", "4"));
		replace.add(new Pair(".....", "5"));
		replace.add(new Pair("-....", "6"));
		replace.add(new Pair("--...", "7"));
		replace.add(new Pair("---..", "8"));
		replace.add(new Pair("----.", "9"));
		
		
		// punctuation
		replace.add(new Pair(".-.-.-", "."));
		replace.add(new Pair("--..--", ","));
		replace.add(new Pair(".----.", "'"));
		replace.add(new Pair(".-..-.", "\""));
		replace.add(new Pair("..--.-", "_"));
		replace.add(new Pair("---...", ":"));
		replace.add(new Pair("-.-.-.", ";"));
		replace.add(new Pair("..--..", "?"));
		replace.add(new Pair("-.-.--", "!"));
		replace.add(new Pair("-....-", "-"));
		replace.add(new Pair(".-.-.", "+"));
		replace.add(new Pair("-..-.", "/"));
		replace.add(new Pair("-.--.", "("));
		replace.add(new Pair("-.--.-", ")"));
		replace.add(new Pair(".-...", "&"));
		replace.add(new Pair("-...-", "="));
		
		replace.add(new Pair(".--.-.", "@"));
		replace.add(new Pair("...-..-", "$"));

		
		replace.add(new Pair("/", " "));
		
		
		
		
		// Dots, dashes and slashes are unchanged by upper-casing, so this does not alter Morse
		// input.
		String input = in.toUpperCase();
		
		String output = "";
		
		// Pattern.quote makes the space a literal separator; two spaces in a row yield an empty
		// group that matches nothing and is dropped, and split discards trailing empty groups, so
		// code's trailing space is harmless.
		String[] letters = input.split(Pattern.quote(" "));
		
		for(int i=0; i<letters.length; i++) {
			String letter = letters[i];
			
			for(int j=0; j<replace.size(); j++) {
				Pair<String, String> pair = replace.get(j);
				// Matching is exact on the whole group, so an unknown group such as "......"
				// contributes nothing.
				if (pair.first.equals(letter)) {
					output = output + (letterMode ? pair.first : pair.second);
					break;
				}
			}			
		}
		
		return output;
	}
}
