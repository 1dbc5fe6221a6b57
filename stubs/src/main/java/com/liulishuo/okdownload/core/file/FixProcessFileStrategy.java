// Stand-in for the app's ProcessFileStrategy that okdownload 1.0.7 lacks; it keeps okdownload's
// own file handling.
package com.liulishuo.okdownload.core.file;

public class FixProcessFileStrategy extends ProcessFileStrategy {
}
