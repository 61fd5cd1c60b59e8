package com.jrummyapps.android.animatedsvgview;

public final class R {

  public static final class attr {

    public static final int animatedSvgFillColors = 2130772017;
    public static final int animatedSvgFillStart = 2130772011;
    public static final int animatedSvgFillTime = 2130772012;
    public static final int animatedSvgGlyphStrings = 2130772013;
    public static final int animatedSvgImageSizeX = 2130772007;
    public static final int animatedSvgImageSizeY = 2130772008;
    public static final int animatedSvgTraceColors = 2130772014;
    public static final int animatedSvgTraceMarkerLength = 2130772016;
    public static final int animatedSvgTraceResidueColors = 2130772015;
    public static final int animatedSvgTraceTime = 2130772009;
    public static final int animatedSvgTraceTimePerGlyph = 2130772010;
  }

  public static final class styleable {

    public static final int[] AnimatedSvgView = { 0x7f010027, 0x7f010028, 0x7f010029,
      0x7f01002a, 0x7f01002b, 0x7f01002c, 0x7f01002d, 0x7f01002e,
      0x7f01002f, 0x7f010030, 0x7f010031
    };

    public static final int AnimatedSvgView_animatedSvgFillColors = 10;
    public static final int AnimatedSvgView_animatedSvgFillStart = 4;
    public static final int AnimatedSvgView_animatedSvgFillTime = 5;
    public static final int AnimatedSvgView_animatedSvgGlyphStrings = 6;
    public static final int AnimatedSvgView_animatedSvgImageSizeX = 0;
    public static final int AnimatedSvgView_animatedSvgImageSizeY = 1;
    public static final int AnimatedSvgView_animatedSvgTraceColors = 7;
    public static final int AnimatedSvgView_animatedSvgTraceMarkerLength = 9;
    public static final int AnimatedSvgView_animatedSvgTraceResidueColors = 8;
    public static final int AnimatedSvgView_animatedSvgTraceTime = 2;
    public static final int AnimatedSvgView_animatedSvgTraceTimePerGlyph = 3;
  }
}
