/*
 * Holds one outfit slot with at most one piece per category, and wearing a piece replaces whatever
 * was in that piece's slot.
 */
package com.cytedex.game.model;

import com.cytedex.game.data.items.Clothing;

/** The four worn pieces, one for each clothing category. */
public class Clothes {
    public Clothing dress;
    public Clothing head;
    public Clothing eye;
    public Clothing neck;

    public void wear(Clothing clothing) {
        switch (clothing.category) {
            case Dress: dress = clothing; break;
            case Head: head = clothing; break;
            case Eye: eye = clothing; break;
            case Neck: neck = clothing; break;
        }
    }

    /**
     * Compares by reference, which works because the pieces come as shared instances from the
     * catalog's list.
     */
    public boolean isWearing(Clothing clothing) {
        return clothing == dress || clothing == head || clothing == eye || clothing == neck;
    }

    /**
     * Copies the four references, so a later wear on either object does not change the other.
     */
    public void set(Clothes other) {
        dress = other.dress;
        head = other.head;
        eye = other.eye;
        neck = other.neck;
    }
}
