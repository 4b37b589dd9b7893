/*
 * Binds Java to the native library RealCodeScan: a static initializer loads it, most entry points
 * are declared as native methods, and a handful of Java wrappers at the end prepare arguments
 * before calling a matching native. Each wrapper turns a String into a byte array plus that
 * array's length, or takes an array's length itself, so callers never pass lengths by hand. The
 * natives receive byte arrays, int arrays and android.graphics.Rect objects straight from the
 * caller, and the Java side checks none of their sizes first.
 */
package jp.solnono.ocr.jni;

import android.graphics.Rect;

public class OCRIMG
{
	static {
        // The library is loaded once, when the class is initialized, so it is in place before any
        // native method here can be linked; if it cannot be found, System.loadLibrary throws
        // UnsatisfiedLinkError and the class fails to initialize.
        System.loadLibrary("RealCodeScan");
	}

	/**
	 * This is the only static native, so it can be called without an OCRIMG instance, while every
	 * other native needs an object; calling it still initializes the class and so loads the
	 * library first.
	 */
	public static native int RealCodeScanRegist(byte[] yuv, int agrbsize, int[] posdata, byte[] box, byte[] eye, byte[] mark, byte[] bussiness);

	public native void rotateYUV420Degree90(byte[] data, byte[] output, int width, int height, boolean revbla);
	public native void rotateYUV420Degree180(byte[] data, byte[] output, int width, int height, boolean revbla);
	public native void rotateYUV420Degree270(byte[] data, byte[] output, int width, int height, boolean revbla);
    public native int Yuv2ARGBPart(byte[] yuv, byte[] argb, int width, int height, Rect rt);
	public native void SetSize(int width, int height);
	public native void Uninit();
	public native int Init(int width, int height);
    public native int SetBitmapData(byte[] imgdata);
    public native int GetBufferBRGA(byte[] out, Rect rt);
    public native int GetBufferGrey(byte[] out, Rect rt);
    public native int GetBufferGreyFilter(byte[] out, Rect rt, boolean nUpDown);
    public native int SetAreaBitmap(byte[] cutarea, int type, Rect startrt);
    public native int CombinLeftRightStr(byte[] left, byte[] right, int num, byte[] outdata, int shopleng);
    public native int OCRSlipCurrentImage(int filter, int sizew, int sizeh, byte[] resultbuff);
    public native void BackupCurrentData();
    public native void RestoreCurrentData();
    public native void RestoreOpeData();
    public native int CheckRevImage(int criteria);
    public native void SetAlphabetListNative(byte[] list, int loc);
    public native void SetNumberListNative(byte[] list, int loc);
    public native int GetImageContrast();
    public native int RemoveColor(byte[] image, int nw, int nh, int color);

    // Dot Code
    public native int OCRNumDotImage(byte[] input, byte[] output, int resw, int resh);
    public native int OCRLinkDotImage(byte[] input, byte[] output, int resw, int resh, int bright);
    public native int OCRLeftDotImage(byte[] input, byte[] output, int resw, int resh, boolean colmode);
    public native int GetImageWithColorFilterAuto(byte[] input, int value);
    public native int CheckValidCodeNative(byte[] codestr, int num, boolean byte5, int table, int func, int extra);

    public native boolean IsBlackBackground();
    public native int FindMultiOCRString(Rect[] resultarea, int areasize);
    public native int DivideBestbyString(Rect resultarea, int[] anglearray, int arraysize);
    public native int FilterIsbnPart1(byte[] code);
    public native int FilterIsbnPart2(byte[] code);

    //Image Analysis
    public native int FindLeftRightStr(Rect fullrt, Rect Leftrt, Rect Rightrt);

    //OCR Class
    public native int AnalyzeMedicalStringNative(byte[] code, byte[] filebuff, int clen);
    public native int AnalyzeMedical2StringNative(byte[] code, byte[] filebuff, int clen, byte[] modestr, int modelen);
    public native int FilterMedicalExpire(byte[] code, byte[] resultcode, int drugformat);
    public native int FilterResultStringNative(byte[] filebuff, int rt_top, byte[] filestring, int codelength, boolean validcheck, int validcode, int ocrtype, int qrcodesize);
    public native int FilterBestbyDate(byte[] startcode, byte[] maxcode, int width, int height, int length, boolean fixdate);
    public native int FillYearMonthDateDot(byte[] resultcode, Rect startrt, int[] stebuff, int listnum, int type, boolean revbla);
    public native int FindMultiLineLabel(Rect startrt, int[] angle, int revpix, int revbla);
    public native int OCRDivCharAreaData(byte[] findray, byte[] confray, int listnum, int maxlist, int[] widthlist, int maxwidth, int angle);
    public native int FilterGetLongest(byte[] code, int codelen, byte[] filebuff, int filelen, boolean isold);
    public native int FilterQALongCode(byte[] code, byte[] ocrcode, int maxlist);
    public native int FilterQAPartCode(byte[] code, byte[] ocrcode, int maxlist);
    public native int FilterBestbyGetStandard();
    public native boolean OCRDivideArea(Rect startrt, int[] confbuff, int ocrmode);
    public native int OCRImageWordRemoveLeft(Rect startrt, boolean nUpDown);

    public native int OCRImageMedicalExpire(Rect startrt, boolean nUpDown);
    public native int GetRollImageNewSize(byte[] code, Rect startrt, int rotangle, boolean revbla, int[] newsize);

    //Book OCR Call.
    public native int OCRImageIsbnArea(Rect startrt, Rect finalrt);
    public native int OCRImageIsbnLine(Rect prert, Rect startrt, Rect finalrt);
    public native boolean IsIsbnBarcode(byte[] code);
    public native int GetIsbnCode(byte[] codeimg, byte[] codestr, byte[] finalcode);

    // Medical OCR Call
    public native int OCRImageOneWord(Rect startrt, int ocrmode);
    public native int OCRImageLineWord(Rect startrt, int ocrmode);
    public native int OCRImageLongWord(Rect startrt, int ocrmode);
    public native int OCRGetCharacterIcon(Rect resultrt);
    public native int OCRFindLedStringArea(Rect startrt, Rect[] finalrt, byte[] codebuff);
    public native int OCRImageBlock(Rect startrt, Rect txtup_rt, Rect txtdn_rt);
    public native int OCRImageQACode(Rect startrt, Rect[] resultrt);

    // Passport Image Class
    public native int OCRImagePassport(Rect startrt, Rect resultup, Rect resultdn);

    //Find Barcode List
    public native int OCRImageFindMultiBarcodeArea(Rect[] rtray, int[] angray, int ocrheight, int checkcount, boolean eisuonly);
    public native int OCRImageFindMulti2DCodeArea(Rect[] rtray, int ocrwidth, int ocrheight, boolean eisuonly);
    public native int OCRImageFindMultiPTPBarArea(byte[] startimg, Rect[] rtray, int[] anglist, int[] mark_angray);

    public native int SetBitmapColor(byte[] cutimg, int mode, int rate);
    public native int OCRImageFrame(Rect startrt, int filtertp);
    public native int OCRFindCenter2DBarcode(Rect startrt);
    public native int OCRFindDot2LineArea(Rect imgsize, Rect imgfirst, Rect imgnext, byte[] resultstr);
    public native int OCRFindDotStringArea(Rect imgsize, byte[] resultstr, boolean isdigit, int[] ledlist);
    public native int OCRFindDotStringLong(Rect imgsize, byte[] resultlist);
    public native int OCRCreateReduceContImage(int addnum);

    public native int OCRImagePhoneCode(Rect startrt, int imgoffset);

    //App Class Set
    public native int OCRImageBestbyDate(Rect startrt, int codeheight, boolean isrotate, int dateform);
    public native int OCRImageBestbyOneDate(Rect startrt, Rect finalrt, int codeheight, boolean isrotate, int dateform);

	/**
	 * The String is encoded twice with the platform default charset, UTF-8 on Android, and both
	 * encodings give the same bytes, so the length matches the array. It is a byte count, not a
	 * character count: "12A" gives 3, but a single CJK character gives 3 bytes where
	 * String.length() is 1. A null str throws NullPointerException before the native is reached.
	 */
	public int analyzeMedicalString(byte[] resultbuff, String str)
	{
		return AnalyzeMedicalStringNative(resultbuff, str.getBytes(), str.getBytes().length);
	}
	
	/**
	 * Both str and maker are encoded twice each, so a null in either throws NullPointerException
	 * before any native call.
	 */
	public int analyzeMedical2String(byte[] resultbuff, String str, String maker)
	{
		// The lengths passed are the encoded byte counts, as in analyzeMedicalString.
		return AnalyzeMedical2StringNative(resultbuff, str.getBytes(), str.getBytes().length, maker.getBytes(), maker.getBytes().length);
	}

    /**
     * The second native argument, rt_top, receives resultbuff.length rather than a caller-supplied
     * value, so a 64-byte buffer sends 64. The remaining flags pass through by position:
     * ischeckdigit to validcheck, code_format to validcode, ocrmode to ocrtype. A null resultbuff
     * or filestr throws NullPointerException in Java.
     */
    public int filterResultString(byte[] resultbuff, String filestr, boolean ischeckdigit, int code_format, int ocrmode, int qrcodesize)
    {
        return FilterResultStringNative(resultbuff, resultbuff.length, filestr.getBytes(), filestr.getBytes().length, ischeckdigit, code_format, ocrmode, qrcodesize);
    }

    /**
     * Arguments map by position onto names that differ from the wrapper's: ischeckdigit goes to
     * byte5, code_format to table, ocrmode to func and qrcodesize to extra. As in the other String
     * wrappers, num is the encoded byte count of code.
     */
    public int checkValidCode(String code, boolean ischeckdigit, int code_format, int ocrmode, int qrcodesize)
    {
        return CheckValidCodeNative(code.getBytes(), code.getBytes().length, ischeckdigit, code_format, ocrmode, qrcodesize);
    }

    /**
     * The array length is passed as loc, so an empty array sends 0 and a null array throws
     * NullPointerException before the native call.
     */
    public void setAlphabetList(byte[] ocrlistray)
    {
        SetAlphabetListNative(ocrlistray, ocrlistray.length);
    }

    /**
     * Works the same way as setAlphabetList, passing the array's length as loc; for example, a
     * 10-byte list sends loc 10.
     */
    public void setNumberList(byte[] numlistray)
    {
        SetNumberListNative(numlistray, numlistray.length);
    }
}
