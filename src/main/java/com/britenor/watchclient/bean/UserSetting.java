package com.britenor.watchclient.bean;

/**
 * Holds three independent on/off settings for stranger calls, no power-off and auto answer. Each
 * flag starts false and changes only through its own setter.
 */
public class UserSetting {
    private boolean strangercall;
    private boolean nopoweroff;
    private boolean autoanswer;

    public boolean isStrangercall() { return strangercall; }
    public void setStrangercall(boolean strangercall) { this.strangercall = strangercall; }
    public boolean isNopoweroff() { return nopoweroff; }
    public void setNopoweroff(boolean nopoweroff) { this.nopoweroff = nopoweroff; }
    public boolean isAutoanswer() { return autoanswer; }
    public void setAutoanswer(boolean autoanswer) { this.autoanswer = autoanswer; }
}
