package me.dm7.barcodescanner.zxing;

public final class R {
    private R() { }

    public static final class attr {
        public static final int borderAlpha = 2130903132;
        public static final int borderColor = 2130903133;
        public static final int borderLength = 2130903134;
        public static final int borderWidth = 2130903135;
        public static final int cornerRadius = 2130903324;
        public static final int finderOffset = 2130903441;
        public static final int laserColor = 2130903551;
        public static final int laserEnabled = 2130903552;
        public static final int maskColor = 2130903675;
        public static final int roundedCorner = 2130903815;
        public static final int shouldScaleToFill = 2130903839;
        public static final int squaredFinder = 2130903860;

        private attr() { }
    }

    public static final class color {
        public static final int viewfinder_border = 2131034731;
        public static final int viewfinder_laser = 2131034732;
        public static final int viewfinder_mask = 2131034733;

        private color() { }
    }

    public static final class integer {
        public static final int viewfinder_border_length = 2131361815;
        public static final int viewfinder_border_width = 2131361816;

        private integer() { }
    }

    public static final class styleable {
        public static final int BarcodeScannerView_borderAlpha = 0;
        public static final int BarcodeScannerView_borderColor = 1;
        public static final int BarcodeScannerView_borderLength = 2;
        public static final int BarcodeScannerView_borderWidth = 3;
        public static final int BarcodeScannerView_cornerRadius = 4;
        public static final int BarcodeScannerView_finderOffset = 5;
        public static final int BarcodeScannerView_laserColor = 6;
        public static final int BarcodeScannerView_laserEnabled = 7;
        public static final int BarcodeScannerView_maskColor = 8;
        public static final int BarcodeScannerView_roundedCorner = 9;
        public static final int BarcodeScannerView_shouldScaleToFill = 10;
        public static final int BarcodeScannerView_squaredFinder = 11;
        public static final int[] BarcodeScannerView = {2130903132, 2130903133, 2130903134, 2130903135, 2130903324,
                2130903441, 2130903551, 2130903552, 2130903675, 2130903815, 2130903839, 2130903860};

        private styleable() { }
    }
}
