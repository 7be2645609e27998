/*
 * Mirrors a file-upload reply: top-level success and code strings plus a msg list of per-file
 * items. Each item carries its own success and code and a MsgInfo that describes the stored file.
 */
package com.prilania.mobile.leju.chain.mine.bean;

import java.io.Serializable;
import java.util.List;

public class FileUpLoadInfoBean implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable as long as the field layout
	 * stays compatible.
	 */
	private static final long serialVersionUID = 4365621504615540420L;

	public class FileUpLoadInfoItemBean  implements Serializable {
		private static final long serialVersionUID = -469079806165255633L;
		public String success;
		public MsgInfo msg;
		public String code;
	}

	public class MsgInfo {
		public String fext;
		public String furi;
		public String mid;
		public String SERVER_ADDR;
		/**
		 * Image width and height and the file size all arrive as strings, so they must be parsed
		 * before any numeric use.
		 */
		public String image_height;
		public String furl;
		public String HTTP_X_FORWARDED_FOR;
		public String REMOTE_ADDR;
		public String code;
		public String fmimetype;
		public String oscode;
		public String image_width;
		public String success;
		public String pid;
		public String fname;
		public String fsize;
		public String fpath;
	}

	public List<FileUpLoadInfoItemBean> msg;
	public String success;
	public String code;
}
