/*
 * Groups a recipient string with a notification part and a data part, both holding title, type and
 * Body.
 */
package com.cydavan.goodlist.model;

public class NotificationModel {
    public String to;
    /**
     * Both parts exist from construction, but their body fields start null.
     */
    public Notification notification = new Notification();
    public Data data = new Data();

    public static class Notification {
        public String title;
        public String type;
        public Body body;
    }

    public static class Data {
        public String title;
        public String type;
        public Body body;
    }

    public static class Body {
        public String sharedListId;
        public String toUid;
        public String message;
        public String activityName;
    }
}
