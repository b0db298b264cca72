package puzzle.puzzleclassic;

import android.graphics.Bitmap;

/**
 * One grid cell. idm fixes where a tile belongs: idm n is solved at position n - 1. mpdhide 0
 * marks the empty cell, and showpositon 1 turns on the number overlay.
 */
public class itemview {
    int idm;
    int vlmod;
    int showpositon;
    int y;
    int mpdhide;
    Bitmap impl;

    public itemview(int i,int vl,int mh,int yy,int mpd,Bitmap ii){
        this.idm = i;
        this.vlmod = vl;
        this.showpositon = mh;
        this.y = yy;
        this.mpdhide = mpd;
        this.impl = ii;
    }
    public void setIdm(int i){
        this.idm = i;
    }
    public int getIdm(){return this.idm;}
    public void setVlmod(int vl){
        this.vlmod = vl;
    }
    public int getVlmod(){return this.vlmod;}
    public void setShowpositon(int mh){ this.showpositon = mh;}
    public int getShowpositon(){return this.showpositon;}
    public void setY(int i){
        this.y = i;
    }
    public int getY(){return this.y;}
    public void setMpdhide(int mpd){ this.mpdhide = mpd;}
    public int getMpdhide(){return this.mpdhide;}
    public void setImpl(Bitmap vl){
        this.impl = vl;
    }
    public Bitmap getImpl(){return this.impl;}
}
