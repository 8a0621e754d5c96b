package FileCloud;

/** Credentials struct that requests carry in their auth field. */
public final class stAuth extends EmptyStruct {
}
