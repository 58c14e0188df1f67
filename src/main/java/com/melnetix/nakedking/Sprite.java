/*
 * Holds one bitmap together with the refX, refY reference point given at construction.
 */
package com.melnetix.nakedking;

import android.graphics.Bitmap;

public class Sprite {
	public int		refX;
	public int		refY;
	public Bitmap			img;
    public static void classLoad() {
    	
    }
	public Sprite(Bitmap img, int refX, int refY) {
		this.img = img;
		this.refX = refX;
		this.refY = refY;
		
	}
}
