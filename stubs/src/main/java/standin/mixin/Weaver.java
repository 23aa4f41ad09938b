// The stand-in for Mixin's weaver: merges mixin classes into their targets with ASM (@Inject at HEAD, RETURN and TAIL,
// @Redirect and @ModifyArg at an INVOKE, @Shadow, @Unique, @Accessor; copied fields, methods and initialisers).
package standin.mixin;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.SimpleRemapper;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;

final class Weaver implements Opcodes {
    private static final String CI = "org/spongepowered/asm/mixin/injection/callback/CallbackInfo";
    private static final String CIR = "org/spongepowered/asm/mixin/injection/callback/CallbackInfoReturnable";

    /** A mixin class and its refmap (name as written -> mapped name). */
    private record MixinClass(byte[] bytes, String name, UnaryOperator<String> refmap) {
    }

    private final Map<String, List<MixinClass>> byTarget = new HashMap<>();

    void add(byte[] bytes, UnaryOperator<String> refmap) {
        ClassNode mixin = read(bytes);
        AnnotationNode annotation = annotation(mixin.invisibleAnnotations, "Lorg/spongepowered/asm/mixin/Mixin;");
        if (annotation == null) {
            throw new IllegalArgumentException(mixin.name + " has no @Mixin");
        }
        List<String> targets = new ArrayList<>();
        for (Object t : list(value(annotation, "value"))) {
            targets.add(((Type) t).getInternalName());
        }
        for (Object t : list(value(annotation, "targets"))) {
            targets.add(((String) t).replace('.', '/'));
        }
        for (String target : targets) {
            byTarget.computeIfAbsent(target, k -> new ArrayList<>()).add(new MixinClass(bytes, mixin.name, refmap));
        }
    }

    boolean hasMixins(String className) {
        return byTarget.containsKey(className);
    }

    byte[] weave(String className, byte[] bytes, ClassLoader loader) {
        ClassNode target = read(bytes);
        // Mixins are applied in the order they were added, config by config and in list order;
        // Mixin's priority setting plays no part.
        for (MixinClass m : byTarget.get(className)) {
            ClassNode mixin = new ClassNode();
            ClassReader reader = new ClassReader(m.bytes());
            // an accessor interface keeps its name (the target implements it); a mixin class becomes part of the target
            reader.accept((reader.getAccess() & ACC_INTERFACE) != 0 ? mixin
                    : new ClassRemapper(mixin, new SimpleRemapper(m.name(), target.name)), ClassReader.SKIP_FRAMES);
            apply(target, mixin, m.name(), m.refmap());
        }
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_FRAMES) {
            @Override
            protected String getCommonSuperClass(String a, String b) {
                List<String> chain = superChain(a, loader);
                for (String c : superChain(b, loader)) {
                    if (chain.contains(c)) {
                        return c;
                    }
                }
                return "java/lang/Object";
            }
        };
        target.accept(writer);
        return writer.toByteArray();
    }

    // ---- merging ----

    private void apply(ClassNode target, ClassNode mixin, String mixinName, UnaryOperator<String> refmap) {
        String mixinFullName = mixinName.replace('/', '$');
        if ((mixin.access & ACC_INTERFACE) != 0) {
            target.interfaces.add(mixin.name);
            for (MethodNode m : mixin.methods) {
                AnnotationNode accessor = annotation(m.invisibleAnnotations, "Lorg/spongepowered/asm/mixin/gen/Accessor;");
                // Only @Accessor methods get code; Mixin also generates @Invoker methods, which
                // this stub skips like any other interface method, so the target implements the
                // interface without them and a call to one fails with AbstractMethodError.
                if (accessor != null) {
                    target.methods.add(accessor(target, m, accessor, refmap));
                }
            }
            return;
        }
        for (String itf : mixin.interfaces) {
            if (!target.interfaces.contains(itf)) {
                target.interfaces.add(itf);
            }
        }
        for (FieldNode f : mixin.fields) {
            if (annotation(f.invisibleAnnotations, "Lorg/spongepowered/asm/mixin/Shadow;") == null
                    && target.fields.stream().noneMatch(t -> t.name.equals(f.name))) {
                target.fields.add(f);
            }
        }
        List<MethodNode> handlers = new ArrayList<>();
        for (MethodNode m : mixin.methods) {
            if (m.name.equals("<init>")) {
                initialisers(target, m);
            } else if (m.name.equals("<clinit>")) {
                staticInitialiser(target, m);
            } else if (annotation(m.invisibleAnnotations, "Lorg/spongepowered/asm/mixin/Shadow;") == null && (m.access & ACC_ABSTRACT) == 0) {
                target.methods.removeIf(t -> t.name.equals(m.name) && t.desc.equals(m.desc));
                target.methods.add(m);
                handlers.add(m);
            }
        }
        for (MethodNode h : handlers) {
            AnnotationNode inject = annotation(h.invisibleAnnotations, "Lorg/spongepowered/asm/mixin/injection/Inject;");
            AnnotationNode redirect = annotation(h.invisibleAnnotations, "Lorg/spongepowered/asm/mixin/injection/Redirect;");
            AnnotationNode modifyArg = annotation(h.invisibleAnnotations, "Lorg/spongepowered/asm/mixin/injection/ModifyArg;");
            AnnotationNode injector = inject != null ? inject : redirect != null ? redirect : modifyArg;
            if (injector == null) {
                continue;
            }
            // handlers of different mixins may share a name, even with the mixins' simple names: each gets its mixin's full name in front
            h.name = mixinFullName + "$" + h.name;
            List<MethodNode> methods = new ArrayList<>();
            for (Object selector : list(value(injector, "method"))) {
                // A selector is split only into a name and an optional descriptor; owner prefixes
                // and wildcards, which Mixin's selectors accept, match nothing here and end in the
                // exception below.
                methods.addAll(select(target, refmap.apply((String) selector)));
            }
            if (methods.isEmpty()) {
                throw new IllegalStateException("no target method " + value(injector, "method") + " in " + target.name + " for " + h.name);
            }
            for (MethodNode method : methods) {
                if (inject != null) {
                    for (Object at : list(value(inject, "at"))) {
                        // Only the @At value is read: its ordinal, shift and by, and the @Inject's
                        // locals capture and slice, have no effect here, unlike in Mixin.
                        inject(target, method, h, (String) value((AnnotationNode) at, "value"), Boolean.TRUE.equals(value(inject, "cancellable")));
                    }
                } else {
                    AnnotationNode at = (AnnotationNode) value(injector, "at");
                    // The @At value is not checked, so the target is always parsed as a method
                    // call; Mixin's FIELD and NEW points, and its ordinal and slice, are not
                    // supported, so every matching call in the method is rewritten.
                    String call = refmap.apply((String) value(at, "target"));
                    Integer index = (Integer) value(injector, "index");
                    atInvokes(target, method, h, call, redirect != null, index == null ? -1 : index);
                }
            }
        }
    }

    private static List<MethodNode> select(ClassNode target, String selector) {
        int paren = selector.indexOf('(');
        String name = paren < 0 ? selector : selector.substring(0, paren);
        String desc = paren < 0 ? null : selector.substring(paren);
        return target.methods.stream().filter(m -> m.name.equals(name) && (desc == null || m.desc.equals(desc))).toList();
    }

    /** Copies what the mixin's constructor does after its super call (its field initialisers) into each target constructor. */
    private static void initialisers(ClassNode target, MethodNode mixinInit) {
        InsnList body = afterSuperCall(mixinInit);
        if (body.size() == 0) {
            return;
        }
        for (MethodNode init : target.methods) {
            if (!init.name.equals("<init>")) {
                continue;
            }
            AbstractInsnNode superCall = superCall(init, target);
            if (superCall != null && ((MethodInsnNode) superCall).owner.equals(target.superName)) {
                init.instructions.insert(superCall, copy(body));
                init.maxLocals = Math.max(init.maxLocals, mixinInit.maxLocals);
            }
        }
    }

    private static InsnList afterSuperCall(MethodNode init) {
        InsnList body = new InsnList();
        Map<LabelNode, LabelNode> labels = labels(init);
        boolean after = false;
        int depth = 0;
        for (AbstractInsnNode insn : init.instructions) {
            if (!after) {
                if (insn.getOpcode() == NEW) {
                    depth++;
                } else if (insn instanceof MethodInsnNode call && call.getOpcode() == INVOKESPECIAL && call.name.equals("<init>")) {
                    if (depth-- == 0) {
                        after = true;
                    }
                }
                continue;
            }
            if (insn.getOpcode() != RETURN) {
                body.add(insn.clone(labels));
            }
        }
        return body;
    }

    private static AbstractInsnNode superCall(MethodNode init, ClassNode target) {
        int depth = 0;
        for (AbstractInsnNode insn : init.instructions) {
            if (insn.getOpcode() == NEW) {
                depth++;
            } else if (insn instanceof MethodInsnNode call && call.getOpcode() == INVOKESPECIAL && call.name.equals("<init>") && depth-- == 0) {
                return call;
            }
        }
        return null;
    }

    private static void staticInitialiser(ClassNode target, MethodNode mixinClinit) {
        MethodNode clinit = target.methods.stream().filter(m -> m.name.equals("<clinit>")).findFirst().orElse(null);
        if (clinit == null) {
            target.methods.add(mixinClinit);
            return;
        }
        InsnList body = new InsnList();
        Map<LabelNode, LabelNode> labels = labels(mixinClinit);
        for (AbstractInsnNode insn : mixinClinit.instructions) {
            if (insn.getOpcode() != RETURN) {
                body.add(insn.clone(labels));
            }
        }
        clinit.instructions.insert(body);
        clinit.maxLocals = Math.max(clinit.maxLocals, mixinClinit.maxLocals);
    }

    private static MethodNode accessor(ClassNode target, MethodNode m, AnnotationNode accessor, UnaryOperator<String> refmap) {
        String written = (String) value(accessor, "value");
        if (written == null || written.isEmpty()) {
            String stripped = m.name.replaceFirst("^(get|set|is)", "");
            written = Character.toLowerCase(stripped.charAt(0)) + stripped.substring(1);
        }
        String fieldName = refmap.apply(written).split(":")[0];
        FieldNode field = target.fields.stream().filter(f -> f.name.equals(fieldName)).findFirst()
                .orElseThrow(() -> new IllegalStateException("no field " + fieldName + " in " + target.name));
        boolean isStatic = (field.access & ACC_STATIC) != 0;
        Type type = Type.getType(field.desc);
        MethodNode method = new MethodNode(ACC_PUBLIC, m.name, m.desc, null, null);
        InsnList code = method.instructions;
        boolean getter = Type.getArgumentTypes(m.desc).length == 0;
        if (!isStatic) {
            code.add(new VarInsnNode(ALOAD, 0));
        }
        if (getter) {
            code.add(new FieldInsnNode(isStatic ? GETSTATIC : GETFIELD, target.name, field.name, field.desc));
            code.add(new InsnNode(type.getOpcode(IRETURN)));
        } else {
            code.add(new VarInsnNode(type.getOpcode(ILOAD), 1));
            code.add(new FieldInsnNode(isStatic ? PUTSTATIC : PUTFIELD, target.name, field.name, field.desc));
            code.add(new InsnNode(RETURN));
        }
        return method;
    }

    // ---- @Inject ----

    private static void inject(ClassNode target, MethodNode method, MethodNode handler, String at, boolean cancellable) {
        Type returnType = Type.getReturnType(method.desc);
        switch (at) {
            case "HEAD" -> method.instructions.insert(callback(target, method, handler, cancellable, false));
            case "RETURN", "TAIL" -> {
                List<AbstractInsnNode> returns = new ArrayList<>();
                for (AbstractInsnNode insn : method.instructions) {
                    if (insn.getOpcode() >= IRETURN && insn.getOpcode() <= RETURN) {
                        returns.add(insn);
                    }
                }
                if (at.equals("TAIL")) {
                    returns = returns.isEmpty() ? returns : List.of(returns.get(returns.size() - 1));
                }
                for (AbstractInsnNode ret : returns) {
                    method.instructions.insertBefore(ret, callback(target, method, handler, cancellable, returnType.getSort() != Type.VOID));
                }
            }
            // Mixin has more injection points, such as INVOKE, FIELD and NEW; any of them on an
            // @Inject throws here instead of being woven.
            default -> throw new IllegalStateException("unsupported @At(\"" + at + "\") on " + handler.name);
        }
    }

    /**
     * Calls the handler with the target's arguments and a new CallbackInfo; when cancellable and cancelled, returns at
     * once. With withValue, the return value on the stack goes into the CallbackInfoReturnable and comes back out of it.
     */
    private static InsnList callback(ClassNode target, MethodNode method, MethodNode handler, boolean cancellable, boolean withValue) {
        boolean isStatic = (method.access & ACC_STATIC) != 0;
        Type returnType = Type.getReturnType(method.desc);
        String ciType = Type.getArgumentTypes(handler.desc)[Type.getArgumentTypes(handler.desc).length - 1].getInternalName();
        InsnList code = new InsnList();
        int valueLocal = method.maxLocals;
        int ciLocal = valueLocal + 2;
        method.maxLocals += 3;
        if (withValue) {
            code.add(new VarInsnNode(returnType.getOpcode(ISTORE), valueLocal));
        }
        code.add(new TypeInsnNode(NEW, ciType));
        code.add(new InsnNode(DUP));
        code.add(new LdcInsnNode(method.name));
        code.add(new InsnNode(cancellable ? ICONST_1 : ICONST_0));
        if (withValue) {
            code.add(new VarInsnNode(returnType.getOpcode(ILOAD), valueLocal));
            box(code, returnType);
            code.add(new MethodInsnNode(INVOKESPECIAL, ciType, "<init>", "(Ljava/lang/String;ZLjava/lang/Object;)V"));
        } else {
            code.add(new MethodInsnNode(INVOKESPECIAL, ciType, "<init>", "(Ljava/lang/String;Z)V"));
        }
        code.add(new VarInsnNode(ASTORE, ciLocal));
        if (!isStatic) {
            code.add(new VarInsnNode(ALOAD, 0));
        }
        Type[] targetArgs = Type.getArgumentTypes(method.desc);
        int handlerArgs = Type.getArgumentTypes(handler.desc).length - 1;
        for (int i = 0, local = isStatic ? 0 : 1; i < targetArgs.length; local += targetArgs[i].getSize(), i++) {
            if (i < handlerArgs) {
                code.add(new VarInsnNode(targetArgs[i].getOpcode(ILOAD), local));
            }
        }
        code.add(new VarInsnNode(ALOAD, ciLocal));
        code.add(invokeHandler(target, handler));
        if (withValue) {
            code.add(new VarInsnNode(ALOAD, ciLocal));
            code.add(new MethodInsnNode(INVOKEVIRTUAL, CIR, "getReturnValue", "()Ljava/lang/Object;"));
            unbox(code, returnType);
        } else if (cancellable) {
            LabelNode go = new LabelNode();
            code.add(new VarInsnNode(ALOAD, ciLocal));
            code.add(new MethodInsnNode(INVOKEVIRTUAL, CI, "isCancelled", "()Z"));
            code.add(new JumpInsnNode(IFEQ, go));
            if (returnType.getSort() == Type.VOID) {
                code.add(new InsnNode(RETURN));
            } else {
                code.add(new VarInsnNode(ALOAD, ciLocal));
                code.add(new TypeInsnNode(CHECKCAST, CIR));
                code.add(new MethodInsnNode(INVOKEVIRTUAL, CIR, "getReturnValue", "()Ljava/lang/Object;"));
                unbox(code, returnType);
                code.add(new InsnNode(returnType.getOpcode(IRETURN)));
            }
            code.add(go);
        }
        return code;
    }

    // ---- @Redirect and @ModifyArg ----

    private static void atInvokes(ClassNode target, MethodNode method, MethodNode handler, String call, boolean redirect, int index) {
        int paren = call.indexOf('(');
        String owner = call.startsWith("L") ? call.substring(1, call.indexOf(';')) : null;
        String name = call.substring(owner == null ? 0 : call.indexOf(';') + 1, paren);
        String desc = call.substring(paren);
        List<MethodInsnNode> calls = new ArrayList<>();
        for (AbstractInsnNode insn : method.instructions) {
            if (insn instanceof MethodInsnNode m && m.name.equals(name) && m.desc.equals(desc) && (owner == null || m.owner.equals(owner))) {
                calls.add(m);
            }
        }
        if (calls.isEmpty()) {
            throw new IllegalStateException("no call to " + call + " in " + target.name + "." + method.name + " for " + handler.name);
        }
        boolean handlerStatic = (handler.access & ACC_STATIC) != 0;
        for (MethodInsnNode insn : calls) {
            Type[] args = Type.getArgumentTypes(insn.desc);
            List<Type> stacked = new ArrayList<>();
            if (redirect && insn.getOpcode() != INVOKESTATIC) {
                stacked.add(Type.getObjectType(insn.owner));
            }
            stacked.addAll(List.of(args));
            int base = method.maxLocals;
            int[] locals = new int[stacked.size()];
            for (int i = 0, next = base; i < locals.length; next += stacked.get(i).getSize(), i++) {
                locals[i] = next;
                method.maxLocals = next + stacked.get(i).getSize();
            }
            InsnList code = new InsnList();
            for (int i = locals.length - 1; i >= 0; i--) {
                code.add(new VarInsnNode(stacked.get(i).getOpcode(ISTORE), locals[i]));
            }
            if (redirect) {
                if (!handlerStatic) {
                    code.add(new VarInsnNode(ALOAD, 0));
                }
                for (int i = 0; i < locals.length; i++) {
                    code.add(new VarInsnNode(stacked.get(i).getOpcode(ILOAD), locals[i]));
                }
                code.add(invokeHandler(target, handler));
                method.instructions.insertBefore(insn, code);
                method.instructions.remove(insn);
                continue;
            }
            int arg = index >= 0 ? index : onlyArgOfType(args, Type.getReturnType(handler.desc));
            if (!handlerStatic) {
                code.add(new VarInsnNode(ALOAD, 0));
            }
            if (Type.getArgumentTypes(handler.desc).length == 1) {
                code.add(new VarInsnNode(args[arg].getOpcode(ILOAD), locals[arg]));
            } else {
                for (int i = 0; i < locals.length; i++) {
                    code.add(new VarInsnNode(stacked.get(i).getOpcode(ILOAD), locals[i]));
                }
            }
            code.add(invokeHandler(target, handler));
            code.add(new VarInsnNode(args[arg].getOpcode(ISTORE), locals[arg]));
            for (int i = 0; i < locals.length; i++) {
                code.add(new VarInsnNode(stacked.get(i).getOpcode(ILOAD), locals[i]));
            }
            method.instructions.insertBefore(insn, code);
        }
    }

    private static int onlyArgOfType(Type[] args, Type type) {
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals(type)) {
                return i;
            }
        }
        throw new IllegalStateException("no argument of type " + type);
    }

    private static MethodInsnNode invokeHandler(ClassNode target, MethodNode handler) {
        boolean isStatic = (handler.access & ACC_STATIC) != 0;
        boolean itf = (target.access & ACC_INTERFACE) != 0;
        return new MethodInsnNode(isStatic ? INVOKESTATIC : (handler.access & ACC_PRIVATE) != 0 ? INVOKESPECIAL : INVOKEVIRTUAL,
                target.name, handler.name, handler.desc, itf);
    }

    // ---- helpers ----

    private static void box(InsnList code, Type type) {
        if (type.getSort() >= Type.ARRAY) {
            return;
        }
        Type boxed = boxed(type);
        code.add(new MethodInsnNode(INVOKESTATIC, boxed.getInternalName(), "valueOf", "(" + type.getDescriptor() + ")" + boxed.getDescriptor()));
    }

    private static void unbox(InsnList code, Type type) {
        if (type.getSort() >= Type.ARRAY) {
            code.add(new TypeInsnNode(CHECKCAST, type.getInternalName()));
            return;
        }
        Type boxed = boxed(type);
        code.add(new TypeInsnNode(CHECKCAST, boxed.getInternalName()));
        code.add(new MethodInsnNode(INVOKEVIRTUAL, boxed.getInternalName(), type.getClassName() + "Value", "()" + type.getDescriptor()));
    }

    private static Type boxed(Type primitive) {
        return Type.getObjectType(switch (primitive.getSort()) {
            case Type.BOOLEAN -> "java/lang/Boolean";
            case Type.CHAR -> "java/lang/Character";
            case Type.BYTE -> "java/lang/Byte";
            case Type.SHORT -> "java/lang/Short";
            case Type.INT -> "java/lang/Integer";
            case Type.FLOAT -> "java/lang/Float";
            case Type.LONG -> "java/lang/Long";
            case Type.DOUBLE -> "java/lang/Double";
            default -> throw new IllegalArgumentException(primitive.toString());
        });
    }

    private static InsnList copy(InsnList list) {
        Map<LabelNode, LabelNode> labels = new HashMap<>();
        for (AbstractInsnNode insn : list) {
            if (insn instanceof LabelNode l) {
                labels.put(l, new LabelNode());
            }
        }
        InsnList copy = new InsnList();
        for (AbstractInsnNode insn : list) {
            copy.add(insn.clone(labels));
        }
        return copy;
    }

    /** Fresh labels for each label of the method, for cloning its instructions. */
    private static Map<LabelNode, LabelNode> labels(MethodNode method) {
        Map<LabelNode, LabelNode> labels = new LinkedHashMap<>();
        for (AbstractInsnNode insn : method.instructions) {
            if (insn instanceof LabelNode l) {
                labels.put(l, new LabelNode());
            }
        }
        return labels;
    }

    private static ClassNode read(byte[] bytes) {
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, ClassReader.SKIP_FRAMES);
        return node;
    }

    private static AnnotationNode annotation(List<AnnotationNode> annotations, String desc) {
        return annotations == null ? null : annotations.stream().filter(a -> a.desc.equals(desc)).findFirst().orElse(null);
    }

    private static Object value(AnnotationNode annotation, String key) {
        if (annotation.values != null) {
            for (int i = 0; i < annotation.values.size(); i += 2) {
                if (annotation.values.get(i).equals(key)) {
                    return annotation.values.get(i + 1);
                }
            }
        }
        return null;
    }

    private static List<?> list(Object value) {
        return value == null ? List.of() : value instanceof List<?> l ? l : List.of(value);
    }

    /** The class and its superclasses, read as resources so that nothing is loaded while weaving. */
    private static List<String> superChain(String name, ClassLoader loader) {
        List<String> chain = new ArrayList<>();
        for (String c = name; c != null; ) {
            chain.add(c);
            try (InputStream in = loader.getResourceAsStream(c + ".class")) {
                if (in == null) {
                    break;
                }
                ClassReader reader = new ClassReader(in);
                if ((reader.getAccess() & ACC_INTERFACE) != 0) {
                    break;
                }
                c = reader.getSuperName();
            } catch (IOException e) {
                break;
            }
        }
        if (!chain.contains("java/lang/Object")) {
            chain.add("java/lang/Object");
        }
        return chain;
    }
}
