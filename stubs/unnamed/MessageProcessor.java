package unnamed;

// Stand-in for a messaging library's message processor.
public interface MessageProcessor {
    void process(Message message);
}
