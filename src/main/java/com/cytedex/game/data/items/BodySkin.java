/*
 * A body base, which the avatar draws beneath every piece of clothing.
 */
package com.cytedex.game.data.items;

public class BodySkin extends Item {
}
