package com.ralrirex.ddw;

public final class R {
    public static final class bool {
        public static final int isTablet=0x7f050000;
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
    }
    public static final class id {
        public static final int BtnCancel=0x7f060003;
        public static final int BtnDownload=0x7f060002;
        public static final int status_progress=0x7f060000;
        public static final int status_text=0x7f060001;
    }
    public static final class layout {
        public static final int download=0x7f030000;
    }
    public static final class string {
        public static final int StrBtnCancel=0x7f04000a;
        public static final int StrBtnDownload=0x7f040009;
        public static final int StrBtnDownloading=0x7f04000c;
        public static final int StrBtnNeedDownload=0x7f04000d;
        public static final int StrBtnOldDownload=0x7f04000e;
        public static final int StrDownloadFailed=0x7f040010;
        public static final int StrDownloadSucceed=0x7f04000f;
        public static final int StrMessage=0x7f04000b;
        public static final int StrSDcard=0x7f040011;
        public static final int StrSDcardInsert=0x7f040012;
        public static final int StrSDcardReadOnly=0x7f040013;
        public static final int app_name=0x7f040007;
        public static final int application_error=0x7f040002;
        public static final int buy_button=0x7f040005;
        public static final int check_license=0x7f040000;
        public static final int checking_license=0x7f040001;
        public static final int dlg_leave_title=0x7f040008;
        public static final int quit_button=0x7f040006;
        public static final int unlicensed_dialog_body=0x7f040004;
        public static final int unlicensed_dialog_title=0x7f040003;
    }
}
