/*
 * Company profile record that can travel in a Parcel, with nested parcelable parts for structure
 * images, honors and degree scores, plus a list of Manager entries. A Parcel carries no field
 * names, so the Parcel constructor and writeToParcel must list the fields in the same order and
 * with matching types. Each nested class keeps the same rule for its own fields. CREATOR links the
 * framework to the protected constructor.
 */
package com.prilania.mobile.leju.chain.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CompanyInfoBean implements Parcelable {
    public String news_id;
    public String title;
    public String stname;
    public String summary;
    public String content;
    public String cover;
    public String location;
    public StructureBean structure_image;
    public CompanyHonorBean company_honor;
    public ArrayList<Manager> rel;
    public DegreeBean degree;

    /**
     * Reads fields in exactly the order writeToParcel writes them: seven strings, then the
     * structure, the honors, the Manager list and the degree. Nested parcelables are read with
     * their own class loader so their creators can be found.
     */
    protected CompanyInfoBean(Parcel in) {
        news_id = in.readString();
        title = in.readString();
        stname = in.readString();
        summary = in.readString();
        content = in.readString();
        cover = in.readString();
        location = in.readString();
        // readParcelable gives back null where null was written, so structure_image, company_honor
        // and degree can be null after a round trip.
        structure_image = in.readParcelable(StructureBean.class.getClassLoader());
        company_honor = in.readParcelable(CompanyHonorBean.class.getClassLoader());
        // Builds the list with Manager.CREATOR; a null list written by writeTypedList comes back
        // as null.
        rel = in.createTypedArrayList(Manager.CREATOR);
        degree = in.readParcelable(DegreeBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(news_id);
        dest.writeString(title);
        dest.writeString(stname);
        dest.writeString(summary);
        dest.writeString(content);
        dest.writeString(cover);
        dest.writeString(location);
        dest.writeParcelable(structure_image, flags);
        dest.writeParcelable(company_honor, flags);
        // writeTypedList writes a count and then each Manager's own fields without a class name,
        // which is why the reader must name Manager.CREATOR.
        dest.writeTypedList(rel);
        dest.writeParcelable(degree, flags);
    }

    @Override
    public int describeContents() {
        // The content has no file descriptors, so no flags are reported.
        return 0;
    }

    /**
     * The Parcel framework finds this static field by name to rebuild instances; createFromParcel
     * hands the Parcel to the protected constructor.
     */
    public static final Creator<CompanyInfoBean> CREATOR = new Creator<CompanyInfoBean>() {
        @Override
        public CompanyInfoBean createFromParcel(Parcel in) {
            return new CompanyInfoBean(in);
        }

        @Override
        public CompanyInfoBean[] newArray(int size) {
            return new CompanyInfoBean[size];
        }
    };

    /**
     * Two strings, written and read in the order zuzhi, then yewu.
     */
    public static class StructureBean implements Parcelable {
        public String zuzhi;
        public String yewu;

        protected StructureBean(Parcel in) {
            zuzhi = in.readString();
            yewu = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(zuzhi);
            dest.writeString(yewu);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<StructureBean> CREATOR = new Creator<StructureBean>() {
            @Override
            public StructureBean createFromParcel(Parcel in) {
                return new StructureBean(in);
            }

            @Override
            public StructureBean[] newArray(int size) {
                return new StructureBean[size];
            }
        };
    }

    /**
     * Three float scores, written and read in the order all, info, framework. A missing or
     * reordered read would shift every later value.
     */
    public static class DegreeBean implements Parcelable {
        public float all;
        public float info;
        public float framework;

        protected DegreeBean(Parcel in) {
            all = in.readFloat();
            info = in.readFloat();
            framework = in.readFloat();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeFloat(all);
            dest.writeFloat(info);
            dest.writeFloat(framework);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<DegreeBean> CREATOR = new Creator<DegreeBean>() {
            @Override
            public DegreeBean createFromParcel(Parcel in) {
                return new DegreeBean(in);
            }

            @Override
            public DegreeBean[] newArray(int size) {
                return new DegreeBean[size];
            }
        };
    }

    /**
     * Wraps a HonorBean list that is written with writeTypedList and read with HonorBean.CREATOR,
     * so a null list stays null.
     */
    public static class CompanyHonorBean implements Parcelable {
        public ArrayList<HonorBean> data;

        protected CompanyHonorBean(Parcel in) {
            data = in.createTypedArrayList(HonorBean.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(data);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<CompanyHonorBean> CREATOR = new Creator<CompanyHonorBean>() {
            @Override
            public CompanyHonorBean createFromParcel(Parcel in) {
                return new CompanyHonorBean(in);
            }

            @Override
            public CompanyHonorBean[] newArray(int size) {
                return new CompanyHonorBean[size];
            }
        };
    }
}
