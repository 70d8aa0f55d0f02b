/*
 * Library-internal cases (Kotlin metadata/reflect: NameResolverImpl, signature enhancement builder,
 * class data finder, Java nullability states; Samsung Analytics SDK: log send task;
 * ConstraintLayout: ConstraintLayoutStates, solver goal-row accessor; RecyclerView:
 * StaggeredGridLayoutManager.LazySpanLookup) that R8 merged into ShareSettingsHolder; the app never
 * reaches them and they don't compile against the libraries' public API, so they stand here, out of
 * the build (see README). The constructors and methods stand in their original order, verbatim;
 * kind, primary and secondary are ShareSettingsHolder's fields, and the interfaces are the ones
 * these roles implemented.
 */
package app.pelmeria;

import app.classid.ResponseCallback;
import app.classid.ClassResolution;
import app.support.CompositeStore;
import metadata.NameKind;
import metadata.NameNode;
import metadata.NameTable;
import metadata.StringTable;
import android.app.Application;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.Xml;
import recyclerview.SpanItem;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.xmlpull.v1.XmlPullParserException;
import tasks.Task;
import resolver.StringResolver;
import flags.FlagProvider;
import tuples.NameResult;
import tuples.NameEntry;
import collections.CollectionUtils;
import collections.ListUtils;
import descriptors.ClassDescriptorHolder;
import descriptors.MethodCollector;
import descriptors.MethodSignature;
import descriptors.TypeSignature;
import mapping.Mapper;
import solver.ShareHolder;
import solver.ShareHolderFactory;
import checks.NullChecks;
import classes.ClassId;
import options.ClassOptions;
import results.ClassResult;
import idmap.ClassIdMapper;
import lookup.ClassLookup;
import lookup.DescriptorUtils;
import logging.AnalyticsLogger;
import tracking.AnalyticsContext;
import dispatch.AnalyticsTask;
import config.AnalyticsConfig;
import utils.AnalyticsUtil;
import storage.LockedStorage;
import functions.ComputeFunction;
import constraints.ConstraintSetHolder;
import constraints.ConstraintHolder;
import constraints.CustomAttributeHelper;

final class ShareSettingsHolderLibraryCases implements Task, StringResolver, ResponseCallback, FlagProvider {

    public ShareSettingsHolder(Map context) {
        kind = 5;
        this.primary = context;
        secondary =
                new LockedStorage("Java nullability annotation states").memoize(new ComputeFunction(6, this));
    }

    public ShareSettingsHolder(ClassDescriptorHolder descriptorHolder, String className) {
        this.kind = 6;
        NullChecks.checkParameter(className, "className");
        secondary = descriptorHolder;
        primary = className;
    }

    public ShareSettingsHolder(ShareHolderFactory holderFactory) {
        kind = 13;
        secondary = holderFactory;
    }

    public NameResult collectNameParts(int nodeIndex) {
        LinkedList<String> packageNames = new LinkedList<>();
        LinkedList<String> classNames = new LinkedList<>();
        boolean containsLocalClass = false;

        for (int index = nodeIndex; index != -1; ) {
            NameNode node = (NameNode) ((NameTable) secondary).nodes.get(index);
            String namePart = (String) ((StringTable) primary).strings.get(node.stringIndex);
            NameKind nameKind = node.kind;
            NullChecks.checkNotNull(nameKind);

            switch (nameKind.ordinal()) {
                case 0: // class
                    classNames.addFirst(namePart);
                    break;
                case 1: // package
                    packageNames.addFirst(namePart);
                    break;
                case 2: // local class
                    classNames.addFirst(namePart);
                    containsLocalClass = true;
                    break;
                default:
                    break;
            }
            index = node.parent;
        }
        return new NameResult(packageNames, classNames, containsLocalClass);
    }

    @Override
    public void run() {
        AnalyticsTask task = (AnalyticsTask)secondary;
        if (!AnalyticsTask.isReady(task)) {
            return;
        }
        Context context = (Context) task.context;
        boolean isRecentVersion = AnalyticsUtil.getVersionCode(context) >= 710000000;
        AnalyticsContext ctx = (AnalyticsContext) task.analyticsContext;
        Map<String, String> p = (Map<String, String>)primary;
        if (!isRecentVersion) {
            if (!ctx.userAgreement.isAgreed()) {
                AnalyticsLogger.log("user do not agree");
                return;
            }
            p.remove("pd");
            p.remove("ps");
        }
        if (p == null || p.isEmpty()) {
            AnalyticsLogger.log("Failure to send Logs : No data");
            return;
        }
        if (AnalyticsConfig.logType < 2) {
            if (TextUtils.isEmpty(null)) {
                AnalyticsLogger.log("did is empty");
                return;
            }
        }
        if ("pp".equals(p.get("t"))) {
            p.remove("t");
            SharedPreferences sp = context.getSharedPreferences("SAProperties", 0);
            for (Map.Entry<String, String> e : p.entrySet()) {
                if (TextUtils.isEmpty(e.getValue())) {
                    sp.edit().remove(e.getKey()).apply();
                } else {
                    sp.edit().putString(e.getKey(), e.getValue()).apply();
                }
            }
            AnalyticsConfig.updateProperties(context, ctx);
            return;
        }
        if ("ev".equals(p.get("t"))) {
            String et = p.get("et");
            if (et != null && (et.equals(String.valueOf(10)) || et.equals(String.valueOf(11)))) {
                String guid = context.getSharedPreferences("SAProperties", 0).getString("guid", "");
                if (!TextUtils.isEmpty(guid)) {
                    String cd = p.get("cd");
                    HashMap<String, String> m;
                    if (TextUtils.isEmpty(cd)) {
                        m = new HashMap<>();
                    } else {
                        m = new HashMap<>();
                        for (String entry : cd.split("\u0004")) {
                            String[] parts = entry.split("\u0005");
                            if (parts.length > 1)
                                m.put(parts[0], parts[1]);
                        }
                    }
                    m.put("guid", guid);
                    p.put("cd", AnalyticsConfig.encode(AnalyticsConfig.mapToString(m), 2));
                }
            }
        }
        AnalyticsLogger.createSender((Application)task.application, AnalyticsConfig.logType, ctx).send(p);
    }

    @Override
    public String getClassName(int nodeIndex) {
        NameResult nameResult = collectNameParts(nodeIndex);
        List<String> packageNames = (List<String>) nameResult.packages;
        String qualifiedClassName = CollectionUtils.joinToString(
                (List<String>) nameResult.classes,
                ".",  // separator
                null, // prefix
                null, // postfix
                null, // transform function
                62
        );

        String result;
        if (packageNames.isEmpty()) {
            result = qualifiedClassName;
        } else {
            String packagePath = CollectionUtils.joinToString(
                    packageNames,
                    "/",
                    null,
                    null,
                    null,
                    62
            );
            result = packagePath + "/" + qualifiedClassName;
        }

        return result;
    }

    @Override
    public boolean isEnabled(int nodeIndex) {
        NameResult nameResult = collectNameParts(nodeIndex);
        return (Boolean) nameResult.isLocal;
    }

    @Override
    public ClassResolution resolveClass(ClassId classId) {
        NullChecks.checkParameter(classId, "classId");
        ClassLookup lookup = (ClassLookup)secondary;
        NullChecks.checkParameter(lookup.components().configuration, "<this>");
        ClassResult result = AnalyticsLogger.findClass((CompositeStore)primary, classId, ClassOptions.DEFAULT);
        if (result == null)
            return null;
        ClassId resultClassId = ClassIdMapper.toClassId(result.source);
        NullChecks.areEqual(resultClassId, classId);
        return lookup.resolve(result);
    }

    @Override
    public String resolveString(int id) {
        Object obj = ((StringTable)primary).strings.get(id);
        NullChecks.checkExpression(obj, "strings.getString(index)");
        return (String) obj;
    }

    @Override
    public int getFlags() {
        return 0;
    }

    @Override
    public String toString() {
        switch (kind) {
            case 13: {
                ShareHolder holder = (ShareHolder) primary;
                String s = "[ ";
                if (holder != null) {
                    for (int i = 0; i < 9; i++) {
                        s = s + ((ShareHolder) primary).weights[i] + " ";
                    }
                }
                return s + "] " + (ShareHolder) primary;
            }
            default:
                return super.toString();
        }
    }

    public int removeSlotsFrom(int position) {
        if ((int[])primary == null) {
            return -1;
        }
        if (position >= ((int[])primary).length) {
            return -1;
        }

        SpanItem head = null;
        if ((List<SpanItem>)secondary != null) {
            for (int k = ((List<SpanItem>)secondary).size() - 1; k >= 0; k--) {
                SpanItem h = ((List<SpanItem>)secondary).get(k);
                if (h.index == position) {
                    head = h;
                    break;
                }
            }
            if (head != null) {
                ((List<SpanItem>)secondary).remove(head);
            }
        }

        int tmp = -1;
        if ((List<SpanItem>)secondary != null) {
            for (int k = 0, size = ((List<SpanItem>)secondary).size(); k < size; k++) {
                if (((List<SpanItem>)secondary).get(k).index < position) continue;
                tmp = k;
                break;
            }
        }
        int end;
        if (tmp != -1) {
            SpanItem s = ((List<SpanItem>)secondary).remove(tmp);
            end = s.index + 1;
            end = Math.min(end, ((int[])primary).length);
        } else {
            end = ((int[])primary).length;
        }

        Arrays.fill((int[])primary, position, end, -1);
        return end;
    }

    public void removeSlots(int position, int count) {
        if ((int[])primary == null) {
            return;
        }
        if (position >= ((int[])primary).length)
            return;
        int end = position + count;
        ensureSlotCapacity(end);
        int[] slots = (int[])primary;
        System.arraycopy(slots, end, slots, position,
                slots.length - position - count);
        Arrays.fill((int[])primary, ((int[])primary).length - count, ((int[])primary).length, -1);

        // drop items inside the removed range, shift the ones after it
        if ((List<SpanItem>)secondary != null) {
            for (int j = ((List<SpanItem>)secondary).size() - 1; j >= 0; j--) {
                SpanItem item = ((List<SpanItem>)secondary).get(j);
                if (item.index < position)
                    continue;
                if (item.index < end) {
                    ((List<SpanItem>)secondary).remove(j);
                } else {
                    item.index -= count;
                }
            }
        }
    }

    public void insertSlots(int position, int count) {
        if ((int[])primary == null)
            return;
        if (position >= ((int[])primary).length)
            return;
        int end = position + count;
        ensureSlotCapacity(end);
        int[] slots = (int[])primary;
        System.arraycopy(slots, position, slots, end, slots.length - position - count);
        Arrays.fill((int[])primary, position, end, -1);
        if ((List<SpanItem>)secondary != null) {
            for (int j = ((List<SpanItem>)secondary).size() - 1; j >= 0; j--) {
                SpanItem item = (SpanItem)((List<SpanItem>)(secondary)).get(j);
                if (item.index >= position) {
                    item.index += count;
                }
            }
        }
    }

    public void addMethodEntry(String name, Mapper mapper) {
        Map methodMap = ((ClassDescriptorHolder)secondary).methods;
        MethodCollector captureMapper = new MethodCollector(this, name);
        mapper.map(captureMapper);

        ArrayList<NameEntry> argumentNames = captureMapper.parameters;
        ArrayList<String> internalNames = new ArrayList<>(ListUtils.sizeOrDefault(argumentNames));
        for (NameEntry arg : argumentNames) {
            internalNames.add((String) arg.name);
        }

        String returnTypeName = (String) captureMapper.returnType.name;
        String methodName = captureMapper.name;
        NullChecks.checkParameter(methodName, "name");
        NullChecks.checkParameter(returnTypeName, "ret");

        // Create a descriptor for method using collected parameter and return type info
        StringBuilder descriptorBuilder = new StringBuilder();
        descriptorBuilder.append(methodName).append('(');

        String joinedDescriptors = CollectionUtils.joinToString(
                internalNames,
                "",
                null,
                null,
                DescriptorUtils.descriptorTransform,
                30
        );
        descriptorBuilder.append(joinedDescriptors).append(')');

        if (returnTypeName.length() > 1) {
            descriptorBuilder.append('L').append(returnTypeName).append(';');
        } else {
            descriptorBuilder.append(returnTypeName);
        }

        String owner = (String) primary;
        NullChecks.checkParameter(owner, "internalName");
        String finalDescriptor = descriptorBuilder.toString();
        NullChecks.checkParameter(finalDescriptor, "jvmDescriptor");
        String methodSignature = owner + '.' + finalDescriptor;
        TypeSignature returnTypeSignature = (TypeSignature) captureMapper.returnType.signature;

        ArrayList<TypeSignature> finalParameters = new ArrayList<>(ListUtils.sizeOrDefault(argumentNames));
        for (NameEntry argEntry : argumentNames) {
            finalParameters.add((TypeSignature) argEntry.signature);
        }

        methodMap.put(methodSignature, new MethodSignature(returnTypeSignature, finalParameters));
    }


    public void parseConstraintSet(Context context, XmlResourceParser xmlResourceParser) {
        ConstraintSetHolder constraintset = new ConstraintSetHolder();
        int attributeCount = xmlResourceParser.getAttributeCount();
        for (int index = 0; index < attributeCount; index++) {
            String attributeName = xmlResourceParser.getAttributeName(index);
            String attributeValue = xmlResourceParser.getAttributeValue(index);
            if (attributeName == null || attributeValue == null || !"id".equals(attributeName)) {
                continue;
            }
            int id;
            if (attributeValue.contains("/")) {
                String resourceName = attributeValue.substring(attributeValue.indexOf(47) + 1);
                id = context.getResources().getIdentifier(resourceName, "id", context.getPackageName());
            } else {
                id = -1;
            }
            if (id == -1) {
                if (attributeValue.length() > 1) {
                    id = Integer.parseInt(attributeValue.substring(1));
                } else {
                    Log.e("ConstraintLayoutStates", "error in parsing id");
                }
            }
            try {
                ConstraintHolder constraint = null;
                for (int eventType = xmlResourceParser.getEventType(); eventType != 1; eventType = xmlResourceParser.next()) {
                    if (eventType == 0) {
                        xmlResourceParser.getName();
                    } else if (eventType == 2) {
                        int tagType;
                        switch (xmlResourceParser.getName()) {
                            case "Layout":
                                tagType = 6;
                                break;
                            case "Motion":
                                tagType = 7;
                                break;
                            case "ConstraintOverride":
                                tagType = 1;
                                break;
                            case "PropertySet":
                                tagType = 4;
                                break;
                            case "Transform":
                                tagType = 5;
                                break;
                            case "Guideline":
                                tagType = 2;
                                break;
                            case "CustomMethod":
                                tagType = 9;
                                break;
                            case "Barrier":
                                tagType = 3;
                                break;
                            case "CustomAttribute":
                                tagType = 8;
                                break;
                            case "Constraint":
                                tagType = 0;
                                break;
                            default:
                                tagType = -1;
                                break;
                        }
                        switch (tagType) {
                            case 0:
                                constraint = ConstraintSetHolder.create(context, Xml.asAttributeSet(xmlResourceParser), false);
                                break;
                            case 1:
                                constraint = ConstraintSetHolder.create(context, Xml.asAttributeSet(xmlResourceParser), true);
                                break;
                            case 2:
                                constraint = ConstraintSetHolder.create(context, Xml.asAttributeSet(xmlResourceParser), false);
                                constraint.layout.isGuideline = true;
                                break;
                            case 3:
                                constraint = ConstraintSetHolder.create(context, Xml.asAttributeSet(xmlResourceParser), false);
                                constraint.layout.helperType = 1;
                                break;
                            case 4:
                                if (constraint == null) {
                                    throw new RuntimeException("XML parser error must be within a Constraint " + xmlResourceParser.getLineNumber());
                                }
                                constraint.propertySet.fillFromAttributes(context, Xml.asAttributeSet(xmlResourceParser));
                                break;
                            case 5:
                                if (constraint == null) {
                                    throw new RuntimeException("XML parser error must be within a Constraint " + xmlResourceParser.getLineNumber());
                                }
                                constraint.transform.fillFromAttributes(context, Xml.asAttributeSet(xmlResourceParser));
                                break;
                            case 6:
                                if (constraint == null) {
                                    throw new RuntimeException("XML parser error must be within a Constraint " + xmlResourceParser.getLineNumber());
                                }
                                constraint.layout.fillFromAttributes(context, Xml.asAttributeSet(xmlResourceParser));
                                break;
                            case 7:
                                if (constraint == null) {
                                    throw new RuntimeException("XML parser error must be within a Constraint " + xmlResourceParser.getLineNumber());
                                }
                                constraint.motion.fillFromAttributes(context, Xml.asAttributeSet(xmlResourceParser));
                                break;
                            case 8:
                            case 9:
                                if (constraint == null) {
                                    throw new RuntimeException("XML parser error must be within a Constraint " + xmlResourceParser.getLineNumber());
                                }
                                CustomAttributeHelper.apply(context, xmlResourceParser, constraint.customAttributes);
                                break;
                            default:
                                break;
                        }
                    } else if (eventType == 3) {
                        int endType;
                        switch (xmlResourceParser.getName().toLowerCase(Locale.ROOT)) {
                            case "guideline":
                                endType = 3;
                                break;
                            case "constraint":
                                endType = 1;
                                break;
                            case "constraintoverride":
                                endType = 2;
                                break;
                            case "constraintset":
                                endType = 0;
                                break;
                            default:
                                endType = -1;
                                break;
                        }
                        if (endType == 0) {
                            break;
                        }
                        if (endType == 1 || endType == 2 || endType == 3) {
                            constraintset.constraints.put(constraint.id, constraint);
                            constraint = null;
                        }
                    }
                }
            } catch (XmlPullParserException xmlpullparserexception) {
                xmlpullparserexception.printStackTrace();
            } catch (IOException ioexception) {
                ioexception.printStackTrace();
            }
            ((SparseArray)secondary).put(id, constraintset);
            break;
        }
    }
}
