/*
 * Returns a pseudo-random int in [min, max); max must exceed min.
 */
package com.ixtelix.daleel.Utils;

import java.util.Random;

public class RandomNumberGenerator {

    public static int getRandomNumber(int min, int max){
        Random r = new Random();
        return r.nextInt(max - min) + min;
    }
}
