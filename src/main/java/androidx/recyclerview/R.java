package androidx.recyclerview;

public final class R {
	
	private R() {
	}

	/**
	 * Resource IDs
	 */
	public static final class id {
		private id() {
		}
		
		public static int item_touch_helper_previous_elevation = 2131363654;
	}
	
	/**
	 * Resource Dimensions
	 */
	public static final class dimen {
		private dimen() {
		}
		
		public static int fastscroll_default_thickness = 2131165644;
		public static int fastscroll_margin = 2131165645;
		public static int fastscroll_minimum_range = 2131165646;
		public static int item_touch_helper_max_drag_scroll_per_frame = 2131165695;
		public static int item_touch_helper_swipe_escape_max_velocity = 2131165696;
		public static int item_touch_helper_swipe_escape_velocity = 2131165697;
	}
	
	/**
	 * Resource attributes
	 */
	public static final class attr {
		private attr() {
		}
		
		public static int fastScrollEnabled = 2130969293;
		public static int fastScrollHorizontalThumbDrawable = 2130969294;
		public static int fastScrollHorizontalTrackDrawable = 2130969295;
		public static int fastScrollVerticalThumbDrawable = 2130969296;
		public static int fastScrollVerticalTrackDrawable = 2130969297;
		public static int layoutManager = 2130969542;
		public static int recyclerViewStyle = 2130970013;
		public static int reverseLayout = 2130970029;
		public static int spanCount = 2130970194;
		public static int stackFromEnd = 2130970210;
	}

	/**
	 * Styleable attribute arrays and indices
	 */
	public static final class styleable {
		private styleable() {
		}
		
		public static int[] RecyclerView = {
		            16842948, 16842987, 16842993, 2130969293, 2130969294, 2130969295,
		            2130969296, 2130969297, 2130969542, 2130970029, 2130970194, 2130970210
		    };
		
		public static int RecyclerView_android_orientation = 0;
		public static int RecyclerView_android_clipToPadding = 1;
		public static int RecyclerView_android_descendantFocusability = 2;
		public static int RecyclerView_fastScrollEnabled = 3;
		public static int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
		public static int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
		public static int RecyclerView_fastScrollVerticalThumbDrawable = 6;
		public static int RecyclerView_fastScrollVerticalTrackDrawable = 7;
		public static int RecyclerView_layoutManager = 8;
		public static int RecyclerView_reverseLayout = 9;
		public static int RecyclerView_spanCount = 10;
		public static int RecyclerView_stackFromEnd = 11;
	}
}
