/*
 * Checks Morse.code and Morse.decode on edge cases: case, outer spaces, symbols and codes with no
 * match, letters outside ASCII, and codes that two characters share.
 */
package com.sollator.morsecode;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MorseTest {

    @Test
    public void codeIgnoresCaseOuterSpacesAndUnknownCharacters() {
        assertEquals(".... .. -.-.-- ", Morse.code("  Hi!# ", false));
        assertEquals("..-.. .-.- ", Morse.code("ÉÄ", false));
    }

    @Test
    public void decodeDropsUnknownCodesAndTakesTheFirstOfSharedCodes() {
        assertEquals("s o", Morse.decode("...  ........ / ---", false));
        assertEquals("ąĥ", Morse.decode(".-.- -.--.", false));
    }

    @Test
    public void punctuationRoundTrips() {
        String text = "\"a.b,c?\" = (1+2)";
        // '(' comes back as 'ĥ', because both have the code "-.--." and decode gives the first of
        // them, as ".-.- -.--." shows above.
        assertEquals(text.replace('(', 'ĥ'), Morse.decode(Morse.code(text, false), false));
    }
}
