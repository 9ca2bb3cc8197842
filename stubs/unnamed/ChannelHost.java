package unnamed;

// Stand-in for a messaging library's channel: its processor and whether it is ready.
public final class ChannelHost {
    public final MessageProcessor processor;
    public volatile boolean ready;

    public ChannelHost(MessageProcessor processor) {
        this.processor = processor;
    }
}
