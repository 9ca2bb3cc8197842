package unnamed;

// Stand-in for a messaging library's channel session: its processor and whether it is ready.
public final class ChannelSession {
    public final MessageProcessor processor;
    public volatile boolean ready;

    public ChannelSession(MessageProcessor processor) {
        this.processor = processor;
    }
}
