package FileCloud;

/** Video details that FTNFileCreateReq carries at optional tag 8. */
public final class VideoFileInfo extends EmptyStruct {
}
