/*
 * The order passed from the game to Platform.pay, where Gson turns every field into a form entry
 * named after the field, whether or not it has a getter. Renaming a field therefore renames the
 * key the bridge server receives. Object fields left unset stay null and are not sent. After the
 * server accepts, Platform.pay writes the server's moid here before the platform's payment starts.
 */
package com.aldavio.sdk.msdk.model.pay;

/**
 * An order as the game gives it (price, its own order id doid, role, server, product) and, once the bridge
 * server took it, the bridge server's order id moid.
 */
public class MPayInfo {
    /**
     * A float sent as text: 6 becomes "6.0", and an unset price is still sent as "0.0" because
     * primitives are never null.
     */
    private float dmoney;
    private String doid;
    /**
     * Filled from the server's reply; a value the game sets is sent with the order but then
     * overwritten.
     */
    private String moid;
    private String drid;
    private String drname;
    /**
     * An int, so an unset level is sent as "0" rather than left out.
     */
    private int drlevel;
    private String dsid;
    private String dsname;
    private String productId;
    private String productName;
    private String productDesc;
    private String roleType;
    private String roleGender;
    private String partyId;
    private String partyName;
    private String partyRank;
    private String dext;
    /**
     * Has a setter only, yet it still reaches the form because Gson reads fields directly.
     */
    private String access_token;

    public void setDmoney(float dmoney) {
        this.dmoney = dmoney;
    }

    public float getDmoney() {
        return dmoney;
    }

    public void setDoid(String doid) {
        this.doid = doid;
    }

    public void setMoid(String moid) {
        this.moid = moid;
    }

    public String getMoid() {
        return moid;
    }

    public void setDrid(String drid) {
        this.drid = drid;
    }

    public String getDrid() {
        return drid;
    }

    public void setDrname(String drname) {
        this.drname = drname;
    }

    public String getDrname() {
        return drname;
    }

    public void setDrlevel(int drlevel) {
        this.drlevel = drlevel;
    }

    public int getDrlevel() {
        return drlevel;
    }

    public void setDsid(String dsid) {
        this.dsid = dsid;
    }

    public String getDsid() {
        return dsid;
    }

    public void setDsname(String dsname) {
        this.dsname = dsname;
    }

    public String getDsname() {
        return dsname;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    public void setRoleGender(String roleGender) {
        this.roleGender = roleGender;
    }

    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setPartyRank(String partyRank) {
        this.partyRank = partyRank;
    }

    public void setDext(String dext) {
        this.dext = dext;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

}
