package unnamed;

// Stand-in for a messaging library's message handed to a channel's processor.
public final class Message {
}
