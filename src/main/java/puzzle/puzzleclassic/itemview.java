package puzzle.puzzleclassic;

import android.graphics.Bitmap;

/**
 * One grid cell. idm fixes where a tile belongs: idm n is solved at position n - 1. shown 0
 * marks the empty cell, and showpositon 1 turns on the number overlay.
 */
public class itemview {
    int idm;
    int vlmod;
    int showpositon;
    int column;
    int shown;
    Bitmap picture;

    public itemview(int idm,int vlmod,int showpositon,int column,int shown,Bitmap picture){
        this.idm = idm;
        this.vlmod = vlmod;
        this.showpositon = showpositon;
        this.column = column;
        this.shown = shown;
        this.picture = picture;
    }
    public void setIdm(int idm){
        this.idm = idm;
    }
    public int getIdm(){return this.idm;}
    public void setVlmod(int vlmod){
        this.vlmod = vlmod;
    }
    public int getVlmod(){return this.vlmod;}
    public void setShowpositon(int showpositon){ this.showpositon = showpositon;}
    public int getShowpositon(){return this.showpositon;}
    public void setColumn(int column){
        this.column = column;
    }
    public int getColumn(){return this.column;}
    public void setShown(int shown){ this.shown = shown;}
    public int getShown(){return this.shown;}
    public void setPicture(Bitmap picture){
        this.picture = picture;
    }
    public Bitmap getPicture(){return this.picture;}
}
