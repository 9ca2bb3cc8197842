package unnamed;

// Stand-in for a functional library's payload type, named in the type shapes that handlers register.
public final class Payload {
}
