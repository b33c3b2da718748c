/*
 * Plain data holders for the side menu, the saved texts and the logged-in user. They are inner
 * rather than static classes, so each instance needs an enclosing Classes object, hence the new
 * Classes().new Record(...) form. DataBaseHelper builds Record and User from table rows in the
 * same field order as these constructors.
 */
package com.lorlatia.zt.ledscroller;

public class Classes {
    /**
     * Left Panel Item: title, a string resource holding the icon glyph, and the menu id
     */
    public class PanelItem {
        String title;
        /**
         * A string resource id that is passed to TextView.setText, not a drawable.
         */
        int icon;
        /**
         * The value the menu listener receives on a tap; PanelAdapter also compares it with 13 to
         * decide the dot.
         */
        int id;

        public PanelItem(String title, int icon, int id) {
            this.title = title;
            this.icon = icon;
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public int getIcon() {
            return icon;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Saved Text: scale and speed are indices into ApplicationData's scales and speeds
     */
    public class Record {
        /**
         * The records table's id, or 0 for a record not yet inserted. AUTOINCREMENT ids start at
         * 1, so updateRecord and deleteRecord match no row until this is set from addRecord's
         * result.
         */
        int ID;
        String text;
        int direction;
        int blink;
        /**
         * Indices into ApplicationData.scales and speeds from 0 to 9, not the values themselves;
         * index 4 means scale 3f and a 25 ms delay.
         */
        int scale;
        int speed;
        /**
         * ARGB colour ints as stored in the INTEGER columns, for example 0xff76ff03.
         */
        int text_color;
        int back_color;

        public Record(int ID, String text, int direction, int blink, int scale, int speed, int text_color, int back_color) {
            this.ID = ID;
            this.text = text;
            this.direction = direction;
            this.blink = blink;
            this.scale = scale;
            this.speed = speed;
            this.text_color = text_color;
            this.back_color = back_color;
        }

        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getDirection() {
            return direction;
        }

        public void setDirection(int direction) {
            this.direction = direction;
        }

        public int getBlink() {
            return blink;
        }

        public void setBlink(int blink) {
            this.blink = blink;
        }

        public int getScale() {
            return scale;
        }

        public void setScale(int scale) {
            this.scale = scale;
        }

        public int getSpeed() {
            return speed;
        }

        public void setSpeed(int speed) {
            this.speed = speed;
        }

        public int getText_color() {
            return text_color;
        }

        public void setText_color(int text_color) {
            this.text_color = text_color;
        }

        public int getBack_color() {
            return back_color;
        }

        public void setBack_color(int back_color) {
            this.back_color = back_color;
        }
    }

    /**
     * Logged In User: the session token that the backend gave at login
     */
    public class User {
        /**
         * Filled from the login reply's "ud" value and stored in the user table's usertoken
         * column.
         */
        String usertoken;
        String usermail;
        String userfullname;

        public User(String usertoken, String usermail, String userfullname) {
            this.usertoken = usertoken;
            this.usermail = usermail;
            this.userfullname = userfullname;
        }

        public String getUsertoken() {
            return usertoken;
        }

        public String getUsermail() {
            return usermail;
        }

        public String getUserfullname() {
            return userfullname;
        }
    }
}
