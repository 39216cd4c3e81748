/*
 * Sets how many outfit slots the profile keeps, each one a Clothes.
 */
package com.cytedex.game;

public class GameConfig {
    public static int outfitCount = 3;
}
