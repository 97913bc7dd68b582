package sysatec.womanfashionsuit.Util;

public class Constants
{
  // The name suffixes of the three files that a smart cut saves under one timestamp.
  public static final String SAVED_SUFFIX = "_saved";
  public static final String VIEW_SIZE_SUFFIX = "_viewsize";
  public static final String CUT_SUFFIX = "_cut";
}
