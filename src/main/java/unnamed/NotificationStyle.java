package unnamed;

// Stands in for androidx.core's NotificationCompat.BigTextStyle; NotificationBuilder.build() applies it.
public class NotificationStyle {
    public CharSequence bigText;

    public NotificationStyle(int kind, boolean unused) {
    }
}
