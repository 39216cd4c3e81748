/*
 * A wearable piece; its category picks the one slot it fills.
 */
package com.cytedex.game.data.items;

public class Clothing extends Item {
    public enum Category { Dress, Head, Eye, Neck }

    public Category category;
}
