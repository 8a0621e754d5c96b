package FileCloud;

/** Outcome struct that responses carry in their result field. */
public final class stResult extends EmptyStruct {
}
