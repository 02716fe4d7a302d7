package com.ralvetro.uploader;

public final class R {
  private R() {}

  public static final class anim {
    private anim() {}
  }

  public static final class animator {
    private animator() {}
  }

  public static final class attr {
    private attr() {}
  }

  public static final class bool {
    private bool() {}
  }

  public static final class color {
    private color() {}
  }

  public static final class dimen {
    private dimen() {}
  }

  public static final class drawable {
    private drawable() {}
  }

  public static final class id {
    public static final int id_2131362158 = 2131362158;
    public static final int id_2131362159 = 2131362159;
    public static final int id_2131362167 = 2131362167;
    public static final int id_2131362187 = 2131362187;
    public static final int id_2131362541 = 2131362541;
    public static final int id_2131362542 = 2131362542;
    public static final int id_2131362887 = 2131362887;
    public static final int id_2131362984 = 2131362984;
    public static final int id_2131363430 = 2131363430;
    public static final int id_2131363641 = 2131363641;
    public static final int id_2131363820 = 2131363820;

    private id() {}
  }

  public static final class integer {
    private integer() {}
  }

  public static final class interpolator {
    private interpolator() {}
  }

  public static final class layout {
    public static final int layout_2131558519 = 2131558519;
    public static final int layout_2131558808 = 2131558808;
    public static final int layout_2131558809 = 2131558809;

    private layout() {}
  }

  public static final class string {
    public static final int string_2131951718 = 2131951718;
    public static final int string_2131951731 = 2131951731;
    public static final int string_2131951732 = 2131951732;
    public static final int string_2131951733 = 2131951733;
    public static final int string_2131951734 = 2131951734;
    public static final int string_2131951735 = 2131951735;
    public static final int string_2131951801 = 2131951801;

    private string() {}
  }

  public static final class style {
    private style() {}
  }

  public static final class styleable {
    private styleable() {}
  }
}
