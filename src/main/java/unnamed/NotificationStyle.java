package unnamed;

/**
 * Stands in for androidx.core's NotificationCompat.BigTextStyle: the long text shown when the
 * notification is expanded. NotificationBuilder.build() turns it into the real style.
 */
public class NotificationStyle {
    public CharSequence bigText;

    public NotificationStyle(int kind, boolean unused) {
    }
}
