/*
 * A catalog entry; its id also names its drawable in the skin.
 */
package com.cytedex.game.data.items;

public class Item {
    public String id;
    public String name;
    public int price;
}
