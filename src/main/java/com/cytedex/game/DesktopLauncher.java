/*
 * Opens the game in a desktop window at half the design size, 540 by 960 pixels, which keeps its
 * 9:16 portrait shape.
 */
package com.cytedex.game;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Dress Up");
        config.setWindowedMode(Game.width / 2, Game.height / 2);
        new Lwjgl3Application(new Game(), config);
    }
}
